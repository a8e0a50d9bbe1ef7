/*
 * Drives backup import from file to database. JSON files are written to the public Downloads
 * folder and registered with a test media store. The import screen is reached from Home through
 * Settings, and the test checks its file list, the invalid-file dialog, the selection of entries
 * and the final save against the database. A second test starts the import screen directly,
 * passing a JSON string extra that holds malformed entries.
 */
package authenticator.mobile.authenticator;

import static authenticator.mobile.authenticator.TestSupport.click;
import static authenticator.mobile.authenticator.TestSupport.follow;
import static authenticator.mobile.authenticator.TestSupport.launch;
import static authenticator.mobile.authenticator.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Activity.AllAuthDataActivity;
import authenticator.mobile.authenticator.Activity.HomeActivity;
import authenticator.mobile.authenticator.Activity.ImportJsonDataActivity;
import authenticator.mobile.authenticator.Model.AuthInfoModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ImportJobsTest {

    /**
     * Builds one entry in the backup's field layout: the account is the lowercased issuer at
     * example.com, and every entry is TOTP, SHA1, 30 s, with an empty logo. Tests change fields
     * afterwards by plain string replace, so the exact texts ":30," and "logo":"" must stay as
     * written here.
     */
    private static String entry(int id, String issuer, String secret) {
        return "{\"accountId\":\"" + issuer.toLowerCase() + "@example.com\",\"algorithm\":\"SHA1\",\"authId\":" + id
                + ",\"isTOTP\":1,\"issuerName\":\"" + issuer + "\",\"logo\":\"\",\"refreshInterval\":30,\"secretKey\":\"" + secret + "\"}";
    }

    /**
     * Creates the parent folders, writes the bytes and sets the modification time. The times
     * decrease from backup to notes to other, matching the list order the test relies on: backup
     * at row 0, notes at row 1.
     */
    private static File write(File dir, String name, String text, long modified) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        file.setLastModified(modified);
        return file;
    }

    /**
     * Reads the laid-out child at that index, so it assumes that child and adapter positions
     * match, which holds only while the list has not scrolled. settle runs after the click so that
     * the next check sees its effect.
     */
    private static void tapRow(RecyclerView list, int position, int viewId) {
        list.getChildAt(position).findViewById(viewId).performClick();
        settle();
    }

    /** Job 20: the import screen lists backups; a non-backup file is refused; chosen entries are stored. */
    @Test
    public void importStoresOnlyTheChosenEntries() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        TestSupport.MediaStoreProvider media = TestSupport.MediaStoreProvider.register();
        // size is 3, matching the three entries in myAuthdataList. The third entry's logo is
        // swapped in by replacing the empty logo text.
        media.add(write(downloads, "Authenticator/backup.json", "{\"version\":1,\"db\":{\"size\":3,\"myAuthdataList\":["
                + entry(1, "Example", "JBSWY3DPEHPK3PXP") + "," + entry(2, "Git", "GEZDGNBVGY3TQOJQ") + ","
                + entry(3, "Mail", "MFRGGZDFMZTWQ2LK").replace("\"logo\":\"\"", "\"logo\":\"ic__retired\"") + "]}}", 3_000_000L));
        // In the same folder but has no version or db, so it is listed yet must be refused when
        // tapped.
        media.add(write(downloads, "Authenticator/notes.json", "{\"notes\":[\"a\",\"b\"]}", 2_000_000L));
        // Outside the Authenticator folder, so the list count below is 2, not 3.
        media.add(write(downloads, "other.json", "{\"version\":1}", 1_000_000L));

        Activity home = launch(HomeActivity.class);
        click(home, R.id.rl_settings_home);
        Activity settings = follow(home);
        click(settings, R.id.rl_import_setting);
        Activity files = follow(settings);
        settle();
        RecyclerView fileList = files.findViewById(R.id.recycler_json_file);
        assertEquals(2, fileList.getAdapter().getItemCount());

        // Row 1 is notes.json. Tapping it must show the invalid-file dialog and start no screen.
        // peekNextStartedActivity checks this without removing anything.
        fileList.getChildAt(1).performClick();
        Dialog invalid = ShadowDialog.getLatestDialog();
        assertTrue(invalid.isShowing());
        invalid.findViewById(R.id.ll_ok_invalid_json_file_dialog).performClick();
        assertTrue(!invalid.isShowing());
        assertNull(shadowOf(files).peekNextStartedActivity());

        // Row 0 is the backup, and it must open ImportJsonDataActivity with its three entries.
        fileList.getChildAt(0).performClick();
        Activity importing = follow(files);
        assertEquals(ImportJsonDataActivity.class, importing.getClass());
        settle();
        RecyclerView rows = importing.findViewById(R.id.recycler_auth_import_data);
        assertEquals(3, rows.getAdapter().getItemCount());
        // Rows 0 and 2 are tapped once and row 1 twice, so row 1 ends unselected. The checkbox
        // drawable confirms this, and only Example and Mail may be stored.
        tapRow(rows, 0, R.id.ll_import_auth_data_show);
        tapRow(rows, 1, R.id.ll_import_auth_data_show);
        tapRow(rows, 1, R.id.ll_import_auth_data_show);
        tapRow(rows, 2, R.id.ll_import_auth_data_show);
        ImageView box = rows.getChildAt(1).findViewById(R.id.img_selected_data_show);
        assertEquals(R.drawable.ic_unselect_checkbox, shadowOf(box.getDrawable()).getCreatedFromResId());

        // The import-all button asks for confirmation, and OK must save the chosen entries and
        // close the screen.
        click(importing, R.id.ll_all_import_auth_data);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok_import_auth_data_dialog).performClick();
        assertTrue(importing.isFinishing());
        // Keys are read back through a fresh helper and reduced to issuer and secret, in the
        // helper's order.
        List<String> stored = new ArrayList<>();
        for (AuthInfoModel m : new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllAuthData()) {
            stored.add(m.getIssuerName() + " " + m.getSecretKey());
        }
        assertEquals(List.of("Example JBSWY3DPEHPK3PXP", "Mail MFRGGZDFMZTWQ2LK"), stored);
        // issue 13 item 7: a logo name with no drawable in this version shows the default icon (both lists crashed)
        launch(AllAuthDataActivity.class);
        settle();
    }

    /** Issue 12 item 5: a size past the list's end and a null number drop those entries with the invalid-data dialog. */
    @Test
    public void importDropsMissingAndMistypedEntries() {
        // The object claims size 3 but holds only two entries, and Git's refresh interval becomes
        // null. That leaves Example as the only valid entry.
        String db = "{\"size\":3,\"myAuthdataList\":[" + entry(1, "Example", "JBSWY3DPEHPK3PXP") + ","
                + entry(2, "Git", "GEZDGNBVGY3TQOJQ").replace(":30,", ":null,") + "]}";
        Activity importing = launch(ImportJsonDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImportJsonDataActivity.class).putExtra("jsonObject", db));
        settle();
        // Both faults together must leave exactly one dialog showing, not one each. distinct keeps
        // a dialog recorded twice from being counted twice.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).distinct().count());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok_invalid_json_file_dialog).isShown());
        assertEquals(1, ((RecyclerView) importing.findViewById(R.id.recycler_auth_import_data)).getAdapter().getItemCount());
    }
}
