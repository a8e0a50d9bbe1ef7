/*
 * Shows a vertical list of the guides read by UserGuideFetchData, and opens UserGuideStepActivity
 * for a tapped row. The guides map is copied into a TreeMap, so rows appear in ascending key
 * order. Two parallel lists, keys and guides, are built from that one map, so index n in both
 * refers to the same guide. GuideAdapter draws guideList, while ItemClickSupport reports the
 * tapped position that indexes both lists.
 */
package authenticator.mobile.authenticator.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Adapter.GuideAdapter;
import authenticator.mobile.authenticator.ItemClickSupport;
import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.UserGuide.Guide;
import authenticator.mobile.authenticator.UserGuide.UserGuideFetchData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the user guides of assets/user_guide.json, by key; a tap opens the steps of that guide.
 */
public class GuideActivity extends BaseActivity {

    Toolbar toolbar;
    RecyclerView recyclerUserGuide;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran first; the
        // up arrow it enables is answered by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Map<String, Guide> guideMap = new UserGuideFetchData(this).fetchJsonData().getGuides();
        // A null map from getGuides() becomes an empty TreeMap, so the screen shows no rows
        // instead of failing; the TreeMap also sorts, e.g. keys "b", "a" are listed as "a", "b".
        Map<String, Guide> guides = guideMap != null ? new TreeMap<>(guideMap) : new TreeMap<>();
        // keySet() and values() of the same TreeMap iterate in the same key order, which keeps
        // guideKeys.get(n) and guideList.get(n) paired.
        List<String> guideKeys = new ArrayList<>(guides.keySet());
        List<Guide> guideList = new ArrayList<>(guides.values());

        recyclerUserGuide = findViewById(R.id.recycler_user_guide);
        recyclerUserGuide.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerUserGuide.setAdapter(new GuideAdapter(this, guideList));
        ItemClickSupport.addTo(recyclerUserGuide).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                Intent intent = new Intent(GuideActivity.this, UserGuideStepActivity.class);
                // The position comes from the adapter over guideList, so it is a valid index into
                // both lists.
                intent.putExtra("guideKey", guideKeys.get(position));
                intent.putExtra("guideName", guideList.get(position).getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
