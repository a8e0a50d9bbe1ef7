/*
 * Home screen that wires six tappable views to the screens they open and shows how many
 * authenticator entries are stored. Each intent is built once in onCreate and reused on every tap.
 * The count is reread from DatabaseHelper in onResume, so it reflects entries added or deleted on
 * other screens once the user returns here.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import authenticator.mobile.authenticator.DatabaseHelper;
import authenticator.mobile.authenticator.R;

import com.google.android.material.textview.MaterialTextView;

/**
 * Shows how many keys are stored and opens the app's screens.
 */
public class HomeActivity extends BaseActivity {

    private MaterialTextView tvCountGenerateKey;
    private DatabaseHelper databaseHelper;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper = new DatabaseHelper(this);
        tvCountGenerateKey = findViewById(R.id.text_home_count_generate_key);

        open(R.id.rl_view_generate_key, new Intent(this, AllAuthDataActivity.class));
        open(R.id.ll_add_key_auth, new Intent(this, AddAuthKeyActivity.class));
        open(R.id.img_scan_qr_auth, new Intent(this, ScanQrCodeAuthActivity.class));
        // Only this entry carries an extra: ImageType set to "QRCode" for the image folder screen.
        open(R.id.ll_upload_qr_auth, new Intent(this, CustomFolderImgActivity.class).putExtra("ImageType", "QRCode"));
        open(R.id.rl_key_deleted_home, new Intent(this, RecentlyDeletedAuthDataActivity.class));
        open(R.id.rl_settings_home, new Intent(this, SettingActivity.class));
    }

    /**
     * Attaches a click listener that starts the given intent; viewId must exist in activity_home,
     * or findViewById returns null and this throws.
     */
    private void open(int viewId, Intent intent) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The size of the full list is the count, e.g. three stored entries show "3".
        tvCountGenerateKey.setText(String.valueOf(databaseHelper.getAllAuthData().size()));
    }
}
