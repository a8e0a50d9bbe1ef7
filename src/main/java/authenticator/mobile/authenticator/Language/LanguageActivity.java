/*
 * Shows a two-column grid of eight languages, highlights the one whose code matches languageCode,
 * and on Continue applies that code through LocaleHelper and opens HomeActivity. languageCode is
 * the state shared across the screen: onCreate seeds it from LocaleHelper.getLanguage, the inner
 * adapter reads it to pick the highlighted row and overwrites it on each tap, and the Continue
 * listener reads it last. A medium-rectangle banner may be added to adContainer before the list is
 * built, depending on two flags.
 */
package authenticator.mobile.authenticator.Language;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Activity.BaseActivity;
import authenticator.mobile.authenticator.Activity.HomeActivity;
import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.common.AppsForLight_Const;
import authenticator.mobile.authenticator.common.PrefManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity {

    public static final String TAG = "LanguageActivity";
    /**
     * Filled by languageList() before the adapter is built; the adapter holds this same list, so
     * its order is the order of the grid.
     */
    List<LanguageListModal> myLanguageList;
    RecyclerView recycleLanguage;
    RelativeLayout adContainer;
    LinearLayout llContinue;
    String languageCode;
    Toolbar toolbar;
    GridLayoutManager gridLayoutManager;
    LanguageListAdapter languageListAdapter;
    PrefManager prefManager;
    String currentLang, currentLanguage = "en";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_change_language;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        prefManager = new PrefManager(this);

        adContainer = findViewById(R.id.adView);

        // The banner is added only when prefManager.getvalue() is false and the AdMob flag in
        // AppsForLight_Const is on; otherwise adContainer stays empty.
        if (!prefManager.getvalue()) {
            if (AppsForLight_Const.isActive_adMob) {

                AdView mAdView = new AdView(this);
                mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                mAdView.setAdUnitId(AppsForLight_Const.RECTANGLE_BANNER_AD_PUB_ID);

                adContainer.addView(mAdView);

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }


        recycleLanguage = findViewById(R.id.rvLanguageList);
        llContinue = findViewById(R.id.linContinue);


        currentLanguage = getIntent().getStringExtra(currentLang);
        // Seeds the selection: this code decides which row starts highlighted and is what Continue
        // applies if no row is tapped. It must not be null, since onBindViewHolder calls equals on
        // it.
        languageCode = LocaleHelper.getLanguage(this);


        // The list must exist before layoutSetDataAdapter runs, because that method hands the
        // field to the adapter.
        myLanguageList = languageList();
        layoutSetDataAdapter();

        llContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Applies whatever languageCode holds at tap time, e.g. "fr" after the French row
                // was tapped.
                LocaleHelper.setLocale(LanguageActivity.this, languageCode);
                Intent intent = new Intent(LanguageActivity.this, HomeActivity.class);
                // CLEAR_TOP brings an existing HomeActivity in the task forward with the
                // activities above it removed, and finish() closes this screen as well, so Back
                // does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });

    }

    /**
     * Binds LanguageListModal rows into the grid; it tracks the choice in the outer activity's
     * languageCode field and in its own pos.
     */
    public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder> {

        private final Context context;
        List<LanguageListModal> languageList;
        /**
         * Last tapped position; starts at 0 and is written only by the click listener.
         */
        int pos;

        public LanguageListAdapter(Context context, List<LanguageListModal> languageList) {
            this.context = context;
            this.languageList = languageList;
        }

        @NonNull
        @Override
        public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_language, parent, false);
            return new LanguageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {

            final LanguageListModal languageListModal = languageList.get(position);
            holder.tvLanguageName.setText("" + languageListModal.getLanguageName());
            // Glide loads the entry's image with the application context; ic_gallery shows while
            // loading and on failure.
            Glide.with(getApplicationContext())
                    .load(languageListModal.getLanguageImage())
                    .placeholder(R.drawable.ic_gallery)
                    .error(R.drawable.ic_gallery)
                    .skipMemoryCache(false)
                    .into(holder.imgLanguageLogo);

            // This pos-based result is always overwritten by the languageCode check below, since
            // both branches of that check call setSelected, so the highlight follows languageCode
            // alone.
            if (pos == position) {
                holder.rlLanguage.setSelected(true);
            } else {
                holder.rlLanguage.setSelected(false);
            }

            if (languageCode.equals(languageListModal.getLanguageCode())) {
                holder.rlLanguage.setSelected(true);
            } else {
                holder.rlLanguage.setSelected(false);
            }


            // A tap stores the row's code and position, then rebinds every row so the old
            // highlight clears and the new one shows; e.g. tapping the fourth row sets
            // languageCode to "de" and pos to 3.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    languageCode = languageListModal.getLanguageCode();
                    pos = position;
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return languageList.size();
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout rlLanguage;
            AppCompatTextView tvLanguageName;
            AppCompatImageView imgLanguageLogo;

            LanguageViewHolder(@NonNull View itemView) {
                super(itemView);

                rlLanguage = itemView.findViewById(R.id.rl_language_recycler);
                tvLanguageName = itemView.findViewById(R.id.text_language_recycler);
                imgLanguageLogo = itemView.findViewById(R.id.img_language_logo_recycler);
            }

        }
    }

    private void layoutSetDataAdapter() {

        languageListAdapter = new LanguageListAdapter(this, myLanguageList);
        // Two columns, so the eight entries lay out as four rows.
        gridLayoutManager = new GridLayoutManager(this, 2);
        // Tells RecyclerView that adapter changes do not alter its own size, so it need not
        // relayout itself on each update.
        recycleLanguage.setHasFixedSize(true);
        recycleLanguage.setLayoutManager(gridLayoutManager);
        recycleLanguage.setItemAnimator(new DefaultItemAnimator());
        recycleLanguage.setAdapter(languageListAdapter);

    }

    /**
     * Rebuilds all eight entries on each call, replaces the field with the new list and returns
     * it; names come from string resources and so follow the current locale, while the codes are
     * fixed ISO 639-1 strings.
     */
    public List<LanguageListModal> languageList() {
        myLanguageList = new ArrayList<>();


        myLanguageList.add(new LanguageListModal(R.drawable.ic_lang_english,
                getString(R.string.lang_english), "en"));

        myLanguageList.add(new LanguageListModal(R.drawable.ic_lang_spanish,
                getString(R.string.lang_spanish), "es"));

        myLanguageList.add(new LanguageListModal(R.drawable.ic_lang_french,
                getString(R.string.lang_french), "fr"));

        myLanguageList.add(new LanguageListModal(R.drawable.ic_lang_germany,
                getString(R.string.lang_germany), "de"));

        myLanguageList.add(new LanguageListModal(R.drawable.ic_lang_thailand,
                getString(R.string.lang_thai), "th"));

        myLanguageList.add(new LanguageListModal(R.drawable.ic_lang_korea,
                getString(R.string.lang_korean), "ko"));

        myLanguageList.add(new LanguageListModal(R.drawable.ic_lang_japan,
                getString(R.string.lang_japanease), "ja"));

        myLanguageList.add(new LanguageListModal(R.drawable.ic_lang_portugal,
                getString(R.string.lang_portuguese), "pt"));


        return myLanguageList;
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Sends the toolbar's up arrow down the same path as the system Back button.
        onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
