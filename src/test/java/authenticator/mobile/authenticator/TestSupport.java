/*
 * Screen helpers build activities through Robolectric's full setup, follow started intents to the
 * next screen and click views. After a click, settle lets executor and Glide work post back to the
 * main thread. MediaStoreProvider is an in-memory SQLite ContentProvider registered under the
 * "media" authority. add fills its one files table from real files, query filters that table by
 * URI path and id, and openFile opens the file named in a row's _data column.
 */
package authenticator.mobile.authenticator;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;

/** What the job tests share: driving screens as a user does, and the host's MediaStore. */
final class TestSupport {

    private TestSupport() {
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        // setup() runs create, start, resume and makes the screen visible, so it is ready for
        // clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen that {@code from} opened last, started as the system would. */
    static Activity follow(Activity from) {
        // getNextStartedActivity consumes the intent, so each started screen can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        return launch(StartTest.classOf(next), next);
    }

    static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        // The failure message names the view's resource entry, so a wrong id is easy to spot.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(viewId), view);
        view.performClick();
        // Every click is followed by settle, so callers see the effect of handlers posted to the
        // main thread.
        settle();
    }

    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /** Lets background work (executors, Glide) finish and runs what it posted to the main thread. */
    static void settle() {
        // Ten rounds of idling and 30 ms sleeps, about 300 ms in all, give other threads time to
        // work. The final idle runs whatever they posted during the last sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The host's MediaStore (authority "media"), over files the test made: images and other files
     * are rows of one table that the app's queries select from.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Created in memory by create(null), so each provider instance starts empty.
         */
        private SQLiteDatabase db;

        static MediaStoreProvider register() {
            return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names follow MediaStore's own, so the app's projections, selections and sort
            // orders run unchanged.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER,"
                    + " mime_type TEXT, date_modified INTEGER, datetaken INTEGER, bucket_id TEXT,"
                    + " bucket_display_name TEXT, is_pending INTEGER, title TEXT, description TEXT)");
            return true;
        }

        /** Adds a file the test wrote; images go in the bucket of their folder. */
        void add(File file) {
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_display_name", file.getName());
            values.put("_size", file.length());
            // date_modified is in seconds and datetaken in milliseconds, the units MediaStore uses
            // for these columns.
            values.put("date_modified", file.lastModified() / 1000);
            values.put("datetaken", file.lastModified());
            // Only names ending in lower-case .png, .jpg or .jpeg count as images, since matches
            // is case-sensitive. Other files are stored as application/json with no bucket.
            boolean image = file.getName().matches(".*\\.(png|jpg|jpeg)");
            values.put("mime_type", image ? "image/*" : "application/json");
            if (image) {
                values.put("bucket_display_name", file.getParentFile().getName());
                // bucket_id is the parent path, so every file of one folder shares a bucket.
                values.put("bucket_id", file.getParent());
            }
            db.insert("files", null, values);
        }

        private static String table(Uri uri, String selection) {
            // A URI path containing /images/ sees only image rows, and any other path sees every
            // row. The caller's selection is ANDed in, e.g. (SELECT * FROM files WHERE mime_type
            // LIKE 'image/%' AND (bucket_id = ?)).
            String images = uri.getPath().contains("/images/") ? "mime_type LIKE 'image/%'" : "1";
            return "(SELECT * FROM files WHERE " + images + (selection != null ? " AND (" + selection + ")" : "") + ")";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A numeric last segment such as .../42 narrows the result to _id 42. The projection
            // and sort order are pasted into the SQL as given, and selectionArgs bind the
            // placeholders in the selection.
            String id = uri.getLastPathSegment().matches("\\d+") ? " AND _id = " + uri.getLastPathSegment() : "";
            return db.rawQuery("SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM "
                    + table(uri, selection) + " WHERE 1" + id + (sortOrder != null ? " ORDER BY " + sortOrder : ""), selectionArgs);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Stores only the display name and image/jpeg. The new row id then names a cache file
            // media<id>.jpg, which is recorded as _data so openFile can reach it.
            ContentValues row = new ContentValues();
            row.put("_display_name", values.getAsString("_display_name"));
            row.put("mime_type", "image/jpeg");
            long id = db.insert("files", null, row);
            File file = new File(getContext().getCacheDir(), "media" + id + ".jpg");
            row.put("_data", file.getAbsolutePath());
            db.update("files", row, "_id = ?", new String[]{String.valueOf(id)});
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Reads _data for the URI's row and opens that file in the mode that parseMode makes
            // from the string. A URI with no row gives FileNotFoundException.
            try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
                if (!c.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
