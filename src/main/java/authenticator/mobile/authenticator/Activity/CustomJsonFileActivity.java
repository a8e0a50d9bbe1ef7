/*
 * Lists the JSON files returned by Util.getAllJsonFiles. When one is tapped, it checks that the
 * file has the shape of an exported auth backup before passing its db object to
 * ImportJsonDataActivity. The list loads on a background thread behind a progress dialog, and an
 * empty result swaps the list and banner for an empty-state view. A banner ad is added only when
 * prefManager.getvalue() is false and AdMob is switched on in AppsForLight_Const. Every read,
 * parse or shape failure ends in the same invalid-data dialog.
 */
package authenticator.mobile.authenticator.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Adapter.JsonFileAdapter;
import authenticator.mobile.authenticator.Interface.JsonClickInterface;
import authenticator.mobile.authenticator.Model.JsonFileModel;
import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.Util;
import authenticator.mobile.authenticator.common.AppsForLight_Const;
import authenticator.mobile.authenticator.common.PrefManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsonFileActivity extends BaseActivity {

    private static final String TAG = "CustomJsonFileActivity";
    Toolbar toolbar;
    RecyclerView recyclerJson;

    /**
     * Both dialogs are built once in onCreate as non-cancelable and reused on every failure.
     */
    Dialog progressJsonDialog, invalidJsonDataDialog;
    LinearLayout llOkInvalidJsonData, llEmptyJsonFileData;
    RelativeLayout adContainer;
    PrefManager prefManager;
    private List<JsonFileModel> jsonFileList;
    LinearLayoutManager linearLayoutManager;
    JsonFileAdapter jsonFileAdapter;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_custom_json_file;
    }

    /**
     * Width in dp is pixels divided by density; for example, 1080 px at density 3.0 gives 360. The
     * anchored adaptive banner size for the current orientation is derived from that width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Return the appropriate ad size
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prefManager = new PrefManager(CustomJsonFileActivity.this);
        adContainer = findViewById(R.id.adView);
        // The ad view is created, sized and added to the container before the request loads. When
        // either condition fails, the container stays empty.
        if (!prefManager.getvalue()) {
            if (AppsForLight_Const.isActive_adMob) {
                AdView mAdView = new AdView(this);
                mAdView.setAdSize(getAdSize());
                mAdView.setAdUnitId(AppsForLight_Const.BANNER_AD_PUB_ID);
                adContainer.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }

        recyclerJson = findViewById(R.id.recycler_json_file);
        llEmptyJsonFileData = findViewById(R.id.ll_empty_json_file);

        progressJsonDialog = new Dialog(CustomJsonFileActivity.this, R.style.CustomDialog);
        progressJsonDialog.setContentView(R.layout.dialog_fetch_data);
        progressJsonDialog.setCancelable(false);

        invalidJsonDataDialog = new Dialog(CustomJsonFileActivity.this, R.style.CustomDialog);
        invalidJsonDataDialog.setContentView(R.layout.dialog_invalid_json_data);
        invalidJsonDataDialog.setCancelable(false);

        setAdapterJsonData();

    }

    private void setAdapterJsonData() {
        // The file scan runs on a one-thread executor. shutdown lets the queued task finish and
        // then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressJsonDialog.show();
                    }
                });

                // jsonFileList is assigned on the worker thread and read only in the UI runnable
                // posted after it.
                jsonFileList = Util.getAllJsonFiles(getApplicationContext());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressJsonDialog.dismiss();

                        // With no files, the banner and list are hidden in favour of the empty
                        // view. Otherwise the banner container is shown again and the adapter is
                        // attached.
                        if (jsonFileList.size() == 0) {

                            adContainer.setVisibility(View.GONE);
                            llEmptyJsonFileData.setVisibility(View.VISIBLE);
                            recyclerJson.setVisibility(View.GONE);

                        } else {
                            adContainer.setVisibility(View.VISIBLE);
                            llEmptyJsonFileData.setVisibility(View.GONE);
                            recyclerJson.setVisibility(View.VISIBLE);
                            layoutSetRecyclerView();
                        }
                    }
                });
            }
        });
        executor.shutdown();
    }

    private void layoutSetRecyclerView() {

        // The adapter reports taps back through jsonClickInterface.
        jsonFileAdapter = new JsonFileAdapter(jsonFileList, CustomJsonFileActivity.this, jsonClickInterface);

        linearLayoutManager = new LinearLayoutManager(CustomJsonFileActivity.this, RecyclerView.VERTICAL, false);

        recyclerJson.setLayoutManager(linearLayoutManager);
        recyclerJson.setAdapter(jsonFileAdapter);
    }

    JsonClickInterface jsonClickInterface = new JsonClickInterface() {
        @Override
        public void onJsonClicked(String jsonFileName, String jsonFilePath, double fileSizeInKB) {

            try {
                // Reads the whole file line by line, ending each line with "\n" again.
                FileInputStream fis = new FileInputStream(jsonFilePath);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                StringBuilder json = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    json.append(line).append("\n");
                }
                reader.close();
                // A top-level array passes isValidJson, but the JSONObject constructor then
                // throws. The catch below turns that into the invalid dialog.
                String jsonString = json.toString();

                // Check if the JSON is valid
                if (isValidJson(jsonString)) {
                    // Proceed with parsing the JSON
                    JSONObject jsonObject = new JSONObject(jsonString);

                    // Now check if the required data is in the expected format
                    if (jsonObject.has("db") && jsonObject.has("version")) {
                        JSONObject dbObject = jsonObject.getJSONObject("db");

                        // myAuthdataList must be an array and size must be present. The values of
                        // size and version are not checked here.
                        if (dbObject.has("myAuthdataList") && dbObject.get("myAuthdataList") instanceof JSONArray &&
                                dbObject.has("size")) {

                            Intent intent = new Intent(CustomJsonFileActivity.this, ImportJsonDataActivity.class);
                            // Only the db object is passed on, as a JSON string in the extra named
                            // "jsonObject".
                            intent.putExtra("jsonObject", dbObject.toString());
                            startActivity(intent);

                        } else {
                            invalidJsonDialogShow();
                        }
                    } else {
                        invalidJsonDialogShow();
                    }

                } else {
                    invalidJsonDialogShow();
                }

            } catch (IOException | JSONException e) {
                // Read and parse errors are logged and shown as invalid data.
                Log.e(TAG, "onJsonClicked: ", e);
                invalidJsonDialogShow();
            }

        }
    };

    /**
     * Shows the shared invalid-data dialog and sets its OK listener again each time, looking the
     * view up in the dialog's content.
     */
    private void invalidJsonDialogShow() {

        invalidJsonDataDialog.show();
        llOkInvalidJsonData = invalidJsonDataDialog.findViewById(R.id.ll_ok_invalid_json_file_dialog);
        llOkInvalidJsonData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invalidJsonDataDialog.dismiss();
            }
        });

    }

    /**
     * Returns true when the text parses as either a JSON object or a JSON array. Only syntax is
     * checked, not the backup's structure.
     */
    private boolean isValidJson(String json) {
        try {
            // Try to parse the string as a JSONObject
            new JSONObject(json);
        } catch (JSONException e) {
            try {
                // If it fails as a JSONObject, try parsing it as a JSONArray
                new JSONArray(json);
            } catch (JSONException ex) {
                // If both parsing attempts fail, the string is not valid JSON
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The toolbar's up button also ends here through onSupportNavigateUp, so both exits go through
     * finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
