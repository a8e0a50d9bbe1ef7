/*
 * Shows authenticator entries taken from a JSON string passed in the "jsonObject" intent extra,
 * lets the user tick some of them, and stores the ticked ones in the database. onCreate builds the
 * three dialogs and calls convertJsonStringToJsonObject. That method parses the outer object on
 * the calling thread, then reads the entries on a single background thread. The result replaces
 * myAuthdataList, and the UI thread shows either the empty layout or the list. The import button
 * counts ticked entries into selectedImportCount, and the confirm dialog's OK handler uses that
 * count to insert each ticked entry whose secret key is not already stored, then closes the
 * screen.
 */
package authenticator.mobile.authenticator.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Adapter.ImportAuthDataAdapter;
import authenticator.mobile.authenticator.DatabaseHelper;
import authenticator.mobile.authenticator.Model.AuthInfoModel;
import authenticator.mobile.authenticator.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImportJsonDataActivity extends BaseActivity {
    private static final String TAG = "ImportJsonDataActivity";
    Toolbar toolbar;
    private Dialog progressJsonDialog, invalidJsonDataDialog, importDialog;
    private RecyclerView recyclerImportAuthData;
    private LinearLayout llImportAuthData,llEmptyImportAuthData,llOkInvalidJsonData;
    LinearLayout llImportDataCancel,llImportDataOk;
    DatabaseHelper databaseHelper;
    private ImportAuthDataAdapter importAuthDataAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Starts as an empty list, so a tap before the background read ends finds no entries. It is
     * then replaced, not filled, by readJsonFileData's result, which is written on the worker
     * thread and read on the UI thread.
     */
    private List<AuthInfoModel> myAuthdataList = new ArrayList<>();
    /**
     * Set by the import button's handler and read again by the confirm dialog's OK handler as its
     * guard.
     */
    int selectedImportCount = 0;
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_import_json_data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        llEmptyImportAuthData = findViewById(R.id.ll_empty_import_auth_data);
        llImportAuthData = findViewById(R.id.ll_all_import_auth_data);
        recyclerImportAuthData = findViewById(R.id.recycler_auth_import_data);

        databaseHelper = new DatabaseHelper(this);

        progressJsonDialog = new Dialog(this, R.style.CustomDialog);
        progressJsonDialog.setContentView(R.layout.dialog_fetch_data);
        progressJsonDialog.setCancelable(false);

        invalidJsonDataDialog = new Dialog(this, R.style.CustomDialog);
        invalidJsonDataDialog.setContentView(R.layout.dialog_invalid_json_data);
        invalidJsonDataDialog.setCancelable(false);

        importDialog = new Dialog(this, R.style.CustomDialog);
        importDialog.setContentView(R.layout.dialog_import_data);
        importDialog.setCancelable(false);

        // The string must be a JSON object holding a "myAuthdataList" array and an integer "size".
        // If it fails to parse, the invalid-data dialog is shown and the list stays empty.
        String jsonString = getIntent().getStringExtra("jsonObject");
        // Runs after all three dialogs exist, because a parse failure shows invalidJsonDataDialog
        // at once and the worker shows progressJsonDialog.
        convertJsonStringToJsonObject(jsonString);

        llImportAuthData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every tap so counts from earlier taps do not add up.
                selectedImportCount = 0;
                if (myAuthdataList != null && myAuthdataList.size() > 0) {
                    for (AuthInfoModel authInfoModel : myAuthdataList) {
                        if (authInfoModel.isSelected()) {
                            selectedImportCount++;
                        }
                    }
                }
                if (myAuthdataList != null) {
                    // An empty list also leaves the count at 0, so the user gets the toast instead
                    // of the confirm dialog.
                    if (selectedImportCount == 0) {
                        Toast.makeText(ImportJsonDataActivity.this, getString(R.string.toast_please_select_minimum_one_data), Toast.LENGTH_SHORT).show();
                    } else {
                        importDataDialogView();
                    }

                }
            }
        });
    }

    /**
     * Each call finds the dialog's buttons again and sets fresh listeners on them, so repeated
     * opens do not stack handlers.
     */
    private void importDataDialogView() {
        importDialog.show();
        llImportDataCancel = importDialog.findViewById(R.id.ll_cancel_import_auth_data_dialog);
        llImportDataOk = importDialog.findViewById(R.id.ll_ok_import_auth_data_dialog);

        llImportDataOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the inserts so the dialog is not left open when finish() runs.
                importDialog.dismiss();
                if(myAuthdataList != null && selectedImportCount > 0){
                    for (AuthInfoModel authInfoModel : myAuthdataList){
                        if (authInfoModel.isSelected()){
                            // A true result is taken to mean the secret key is already stored.
                            // That entry is skipped, and a toast shows the message followed by its
                            // account id.
                            if (!databaseHelper.getAuthSecretKeyData(authInfoModel.getSecretKey())){
                                databaseHelper.insertAuthData(authInfoModel);
                            }else {
                                Toast.makeText(ImportJsonDataActivity.this, getString(R.string.toast_auth_data_is_already_added) + authInfoModel.getAccountId(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                // Closes the screen after the loop, whether or not anything was inserted.
                finish();
            }
        });

        llImportDataCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importDialog.dismiss();
            }
        });
    }

    /**
     * The JSONObject constructor, getJSONArray and getInt all throw JSONException into the catch
     * below. In that case no background read starts, and the views keep their layout-defined
     * visibility.
     */
    private void convertJsonStringToJsonObject(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray authDataList = jsonObject.getJSONArray("myAuthdataList");
            // "size" bounds the read loop. Past the array's end, get(i) throws and that index is
            // handled as an invalid entry.
            int authDataListSize = jsonObject.getInt("size");

            // A single-thread executor runs the read once; shutdown() below lets that task finish
            // but accepts no new ones.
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
                    // Run the time-consuming function in the background thread
                    myAuthdataList = readJsonFileData(authDataList, authDataListSize);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressJsonDialog.dismiss();
                            // An empty result shows the empty layout, for example when "size" is 0
                            // or every entry was rejected.
                            if (myAuthdataList.size() == 0) {
                                llEmptyImportAuthData.setVisibility(View.VISIBLE);
                                llImportAuthData.setVisibility(View.GONE);
                                recyclerImportAuthData.setVisibility(View.GONE);
                            } else {
                                llEmptyImportAuthData.setVisibility(View.GONE);
                                llImportAuthData.setVisibility(View.VISIBLE);
                                recyclerImportAuthData.setVisibility(View.VISIBLE);
                                layoutSetRecyclerView();
                            }
                        }
                    });
                }
            });
            executor.shutdown();
        } catch (JSONException e) {
            e.printStackTrace();
            invalidJsonDialogShow();
        }
    }
    /**
     * Builds a new list by reading indexes 0 to authListSize-1. An entry is kept only if it holds
     * all eight keys and their values cast to the expected types. Each rejected index shows the
     * invalid-data dialog again, so three bad entries cause three show calls. For example, with
     * "size" 3 and a two-element array, indexes 0 and 1 are read and index 2 throws. Every kept
     * entry is built with the trailing argument false.
     */
    private ArrayList<AuthInfoModel> readJsonFileData(JSONArray array, int authListSize){
        ArrayList<AuthInfoModel> myAuthdataList = new ArrayList<>();
        for (int i=0; i<authListSize; i++){
            try {
                // An array element that is not a JSON object throws ClassCastException here, which
                // the catch below handles.
                JSONObject jsonObject = (JSONObject) array.get(i);

                if (jsonObject.has("accountId") && jsonObject.has("algorithm") && jsonObject.has("authId") && jsonObject.has("isTOTP")
                        && jsonObject.has("issuerName") && jsonObject.has("logo") && jsonObject.has("refreshInterval") && jsonObject.has("secretKey")){
                    // authId, isTOTP and refreshInterval must be JSON integers; any other value
                    // type makes the cast throw ClassCastException, caught below.
                    int authId = (int) jsonObject.get("authId");
                    String issuerName = (String) jsonObject.get("issuerName");
                    String secretKey = (String) jsonObject.get("secretKey");
                    String logo = (String) jsonObject.get("logo");
                    String accountId = (String) jsonObject.get("accountId");
                    int isTOTP = (int) jsonObject.get("isTOTP");
                    String algorithm = (String) jsonObject.get("algorithm");
                    int refreshInterval = (int) jsonObject.get("refreshInterval");

                    myAuthdataList.add(new AuthInfoModel(authId,issuerName,secretKey,logo,accountId,isTOTP,algorithm,refreshInterval,false));
                }else {
                    // Called from the background thread; dialogs must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            invalidJsonDialogShow();
                        }
                    });
                }

            } catch (JSONException | ClassCastException e) {
                // A missing entry or a value of the wrong type is dropped like an entry missing a
                // key.
                runOnUiThread(this::invalidJsonDialogShow);
            }
        }
        return myAuthdataList;
    }
    /**
     * Hands the adapter the list the worker produced; the import handlers later check isSelected
     * on the entries of myAuthdataList.
     */
    private void layoutSetRecyclerView(){
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        recyclerImportAuthData.setLayoutManager(layoutManager);
        importAuthDataAdapter = new ImportAuthDataAdapter(getApplicationContext(),myAuthdataList);
        recyclerImportAuthData.setAdapter(importAuthDataAdapter);
    }
    /**
     * Can be called several times during one read. Each call re-finds the OK button and replaces
     * its listener.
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
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {
        // The up arrow also comes here through onSupportNavigateUp.
        super.onBackPressed();
        finish();
    }
}
