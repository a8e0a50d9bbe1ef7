/*
 * Shows the steps of one user guide in a vertical list. The whole guide collection is loaded
 * through UserGuideFetchData, the guide is looked up by the "guideKey" intent extra, and its steps
 * are passed to UserGuideStepAdapter. getGuideStepsData has to run before layoutSetAdapter,
 * because the adapter receives guideStepList when it is constructed. A missing collection or an
 * unknown key is logged and yields an empty list instead.
 */
package authenticator.mobile.authenticator.Activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Adapter.UserGuideStepAdapter;
import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.UserGuide.Guide;
import authenticator.mobile.authenticator.UserGuide.GuideCollection;
import authenticator.mobile.authenticator.UserGuide.Step;
import authenticator.mobile.authenticator.UserGuide.UserGuideFetchData;

import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserGuideStepActivity extends BaseActivity {

    private static final String TAG = "UserGuideStepActivity";
    String guideKey;
    String guideName;
    Toolbar toolbar;
    UserGuideStepAdapter userGuideStepAdapter;
    LinearLayoutManager linearLayoutManager;
    UserGuideFetchData userGuideFetchData;
    Map<String, Guide> guideMap;
    GuideCollection guideCollection;
    private MaterialTextView tvGuideStepName;
    private RecyclerView recyclerUserGuideStep;
    private List<Step> guideStepList;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_user_guide_step;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tvGuideStepName = findViewById(R.id.text_user_guide_step_name);
        recyclerUserGuideStep = findViewById(R.id.recycler_user_guide_steps);

        userGuideFetchData = new UserGuideFetchData(this);
        guideCollection = userGuideFetchData.fetchJsonData();

        if (getIntent() != null) {
            guideKey = getIntent().getStringExtra("guideKey");
            guideName = getIntent().getStringExtra("guideName");
        }
        // The title is set only when guideKey is present, and guideName itself may still be null.
        if (guideKey != null) {
            tvGuideStepName.setText(guideName);
        }

        // This order matters: the step list has to be filled before the adapter is created with
        // it.
        getGuideStepsData();
        layoutSetAdapter();
    }

    private void layoutSetAdapter() {
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerUserGuideStep.setLayoutManager(linearLayoutManager);
        userGuideStepAdapter = new UserGuideStepAdapter(this, guideStepList);
        recyclerUserGuideStep.setAdapter(userGuideStepAdapter);
    }

    /**
     * Fills guideStepList from the guide whose key matches guideKey; each of the two failure paths
     * logs an error and substitutes an empty list.
     */
    private void getGuideStepsData() {
        if (guideCollection != null) {
            guideMap = guideCollection.getGuides();
            Guide selectedGuide = guideMap.get(guideKey);
            if (selectedGuide != null) {
                guideStepList = selectedGuide.getSteps();
            } else {
                // Handle the case where the selected guide is not found
                Log.e(TAG, "Guide with name " + guideKey + " not found.");
                guideStepList = new ArrayList<>(); // Initialize an empty list if guide is not found
            }
        } else {
            Log.e(TAG, "GuideCollection is null.");
            guideStepList = new ArrayList<>(); // Initialize an empty list if guideCollection is null
        }
    }

    /**
     * The toolbar's up arrow takes the same path as the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
