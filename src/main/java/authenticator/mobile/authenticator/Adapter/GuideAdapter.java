/*
 * Shows a list of user-guide entries, each as a row with a logo image and a name. The caller
 * supplies the Context and the list of Guide items. RecyclerView inflates one row layout per
 * holder and then binds each position to it. Each logo is read from the app's assets folder
 * through Glide.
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
import authenticator.mobile.authenticator.UserGuide.Guide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.ViewHolder> {

    Context context;
    /**
     * The list is kept as the same reference the caller passed in, not a copy, so the row count
     * always follows that list's current size.
     */
    private List<Guide> userGuideList;

    private static final String TAG = "GuideAdapter";

    public GuideAdapter(Context context, List<Guide> userGuideList) {
        this.context = context;
        this.userGuideList = userGuideList;
    }

    @NonNull
    @Override
    public GuideAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_main_guide,parent,false);
        return new GuideAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuideAdapter.ViewHolder holder, int position) {

        Glide.with(context).load(Uri.parse("file:///android_asset/"+userGuideList.get(position).getLogo()))
                .apply(new RequestOptions().centerCrop())
                .placeholder(R.drawable.ic_gallery)
                .error(R.drawable.ic_gallery)
                .skipMemoryCache(false)
                .into(holder.imgLogo);

        // Text is set on every bind because RecyclerView reuses holders, and a reused row would
        // otherwise keep the previous item's name.
        holder.tvLogoName.setText(userGuideList.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return userGuideList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        MaterialTextView tvLogoName;
        ShapeableImageView imgLogo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            Log.d(TAG, "ViewHolder: GuideAdapter");

            tvLogoName = itemView.findViewById(R.id.text_main_name_json_recycle);
            imgLogo = itemView.findViewById(R.id.img_main_logo_json_recycle);

        }
    }

}
