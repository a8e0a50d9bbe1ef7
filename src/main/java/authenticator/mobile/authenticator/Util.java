/*
 * Static helpers behind the logo and file pickers. They provide a fixed list of service logos, a
 * map from lowercase names to icons, and MediaStore queries for .json files whose path contains
 * "Authenticator". Two more queries return image folders and the images directly inside one
 * folder. Each query builds a new result list and closes its cursor after reading. The public
 * static bitmap and logo string fields are shared state any class can read or set.
 */
package authenticator.mobile.authenticator;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import authenticator.mobile.authenticator.Model.ImageFolderModel;
import authenticator.mobile.authenticator.Model.ImageModel;
import authenticator.mobile.authenticator.Model.JsonFileModel;
import authenticator.mobile.authenticator.Model.SocialMediaLogoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Util {

    private static final String TAG = "Util";
    private static List<SocialMediaLogoModel> socialMediaLogoList;
    private static HashMap<String, Integer> socialMediaIcons = new HashMap<>();
    public static Bitmap bitmap = null;
    public static String galleryLogoStr = null, cameraLogoStr = null;

    public static List<SocialMediaLogoModel> socialMediaLogo() {
        // Builds a new list on every call and stores it in the static field, so changing a
        // returned list does not affect later calls.
        socialMediaLogoList = new ArrayList<>();
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__badoo, "Badoo"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__dropbox, "Drop Box"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__facebook, "Facebook"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__flickr, "Flickr"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__foursquare, "Foursquare"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__google, "Google"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__instagram, "Instagram"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__invision, "Invision"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__linkedin, "Linkedin"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__pinterest, "Pinterest"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__reddit, "Reddit"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__skype, "Skype"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__slack, "Slack"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__snapchat, "Snapchat"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__telegram, "Telegram"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__tiktok, "Tiktok"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__tinder, "Tinder"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__tumblr, "Tumblr"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__twitter, "Twitter"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__yahoo, "Yahoo"));
        socialMediaLogoList.add(new SocialMediaLogoModel(R.drawable.ic__youtube, "Youtube"));
        return socialMediaLogoList;
    }

    public static HashMap<String, Integer> socialMediaIconMap() {
        // Refills the same shared static map on each call; repeated calls overwrite the same six
        // keys. The keys are lowercase, so a lookup matches only a lowercase name.
        socialMediaIcons.put("google", R.drawable.ic__google);
        socialMediaIcons.put("facebook", R.drawable.ic__facebook);
        socialMediaIcons.put("instagram", R.drawable.ic__instagram);
        socialMediaIcons.put("telegram", R.drawable.ic__telegram);
        socialMediaIcons.put("linkedin", R.drawable.ic__linkedin);
        socialMediaIcons.put("twitter", R.drawable.ic__twitter);
        return socialMediaIcons;
    }

    public static List<JsonFileModel> getAllJsonFiles(Context context) {
        List<JsonFileModel> jsonList = new ArrayList<>();
        Uri uri;
        Cursor cursor;
        final String[] projection = new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DATE_MODIFIED};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = MediaStore.Files.getContentUri("external");
        } else {
            uri = MediaStore.Files.getContentUri("external");
        }

        // Selects files whose path contains "Authenticator" anywhere, newest modified first.
        cursor = context.getContentResolver().query(uri, projection,
                MediaStore.Files.FileColumns.DATA + " like ? ",
                new String[]{"%" + "Authenticator" + "%"}, MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");

        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getCount() > 0)
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    File file = new File(path);
                    // Locale.US keeps the decimal point a dot, so the "0.00" check behaves the
                    // same in every locale. Files of 5 bytes or fewer round to "0.00" and are
                    // skipped: 5 bytes is 0.0049 KB giving "0.00", and 6 bytes is 0.0059 giving
                    // "0.01".
                    String kb = String.format(Locale.US, "%.2f", bytesToKb(file.length()));
                    if (!kb.equals("0.00")) {
                        if (path.endsWith(".json")) {
                            // Path, name, size and time come from the File on disk, not from the
                            // cursor columns.
                            jsonList.add(new JsonFileModel(file.getAbsolutePath(), file.getName(), file.length(), file.lastModified()));
                        }
                    }
                } while (cursor.moveToNext());
            cursor.close();
        }
        return jsonList;
    }

    public static ArrayList<ImageFolderModel> getImageFolders(Context context) {
        ArrayList<ImageFolderModel> folder_list = new ArrayList<>();
        HashMap<String, ImageFolderModel> folderMap = new HashMap<>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.DATA
        };

        // Newest photos come first by DATE_TAKEN, so the first image seen for each folder becomes
        // the one stored in its entry.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                // The folder path is the image path up to its last separator, e.g.
                // /sdcard/DCIM/a.jpg gives /sdcard/DCIM.
                String folderPath = imagePath.substring(0, imagePath.lastIndexOf(File.separator));

                // Keyed by bucket display name: the first image for a name creates the entry with
                // count 1 and that image's folder and path, and each later image for that name
                // calls addpics.
                if (folderMap.containsKey(folderName))
                    folderMap.get(folderName).addpics();
                else
                    folderMap.put(folderName, new ImageFolderModel(folderPath, folderName, 1, imagePath));
            }
            cursor.close();

        } else
            Log.e(TAG, "Cursor is null");

        // HashMap values come out in no defined order, so the folder list is not sorted.
        folder_list.addAll(folderMap.values());
        return folder_list;
    }

    public static ArrayList<ImageModel> getAllImagesByFolder(Context context, String path) {
        ArrayList<ImageModel> images = new ArrayList<>();
        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE};

        // Match images directly inside the folder, but not inside its subfolders
        String childPath = path + (path.endsWith("/") ? "" : "/") + "%";
        // E.g. path /sdcard/DCIM gives /sdcard/DCIM/% and /sdcard/DCIM/%/%; /sdcard/DCIM/a.jpg
        // matches only the first pattern and is kept, while /sdcard/DCIM/x/b.jpg matches both and
        // is excluded.
        String subfolderPath = path + (path.endsWith("/") ? "" : "/") + "%/%";

        Cursor cursor = context.getContentResolver().query(imagesUri, projection, MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ?", new String[]{childPath, subfolderPath}, null);

        try {
            if (cursor.moveToFirst()) do {
                ImageModel imageModel = new ImageModel();
                imageModel.setPictureName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME)));
                imageModel.setPicturePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                imageModel.setPictureSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
                // Every model gets the collection URI, not a URI for its own image.
                imageModel.setPictureUri(String.valueOf(imagesUri));
                images.add(imageModel);
            } while (cursor.moveToNext());
            cursor.close();

            // Copies the rows in reverse of the provider's order into a new list.
            ArrayList<ImageModel> reSelection = new ArrayList<>();
            for (int i = images.size() - 1; i > -1; i--) {
                reSelection.add(images.get(i));
            }
            images = reSelection;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }

    public static double bytesToKb(long bytes) {
        // Divides by 1024, so 2048 bytes gives 2.0 KB.
        return (bytes / (double) 1024);
    }
}
