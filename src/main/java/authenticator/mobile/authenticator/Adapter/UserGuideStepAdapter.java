/*
 * Shows the steps of a user guide, each with an image, a step number, a title and a description.
 * Step images are loaded from the app's assets folder. A tap on a step's image opens a
 * UserGuideStepDialog for that image. The caller supplies the Context, which is also used to build
 * the dialog, and the list of Step items.
 */
package authenticator.mobile.authenticator.Adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.R;
import authenticator.mobile.authenticator.UserGuide.Step;
import authenticator.mobile.authenticator.UserGuideStepDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.util.List;

public class UserGuideStepAdapter extends RecyclerView.Adapter<UserGuideStepAdapter.ViewHolder> {

    Context context;
    private List<Step> guideStepList;

    private static final String TAG = "UserGuideStepAdapter";

    public UserGuideStepAdapter(Context context, List<Step> guideStepList) {
        this.context = context;
        this.guideStepList = guideStepList;
    }

    @NonNull
    @Override
    public UserGuideStepAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_user_guide_step,parent,false);
        return new UserGuideStepAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserGuideStepAdapter.ViewHolder holder, int position) {

        Glide.with(context).load(Uri.parse("file:///android_asset/"+ guideStepList.get(position).getImage()))
                .apply(new RequestOptions().centerCrop())
                .placeholder(R.drawable.ic_gallery)
                .error(R.drawable.ic_gallery)
                .skipMemoryCache(false)
                .into(holder.imgGuideStep);

        // The step number is turned into a String before setText. TextView.setText(int) would
        // treat a bare integer as a string resource id.
        holder.tvGuideStepNo.setText(String.valueOf(guideStepList.get(position).getStepno()));
        holder.tvGuideStepTitle.setText(guideStepList.get(position).getTitle());
        holder.tvGuideStepDiscription.setText(guideStepList.get(position).getDescription());

        // Only the image is clickable, not the whole row.
        holder.imgGuideStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog gets the same asset-relative name used for the thumbnail, read again
                // from the list at click time.
                String imageResource = guideStepList.get(position).getImage();

                // The adapter's Context is used to build the dialog.
                UserGuideStepDialog userGuideStepDialog = new UserGuideStepDialog(context,imageResource);
                userGuideStepDialog.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return guideStepList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        MaterialTextView tvGuideStepNo,tvGuideStepTitle,tvGuideStepDiscription;
        ShapeableImageView imgGuideStep;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            Log.d(TAG, "ViewHolder: UserGuideStepAdapter");

            tvGuideStepNo = itemView.findViewById(R.id.text_guide_step_no_recycler);
            tvGuideStepTitle = itemView.findViewById(R.id.text_guide_title_recycler);
            tvGuideStepDiscription = itemView.findViewById(R.id.text_guide_discription_recycler);
            imgGuideStep = itemView.findViewById(R.id.img_guide_step_recycler);
        }
    }
}
