/*
 * Shows a list of logos, each as an icon from a drawable resource with its name below it. The
 * caller supplies the Context and the list of SocialMediaLogoModel items. Rows have no click
 * handling.
 */
package authenticator.mobile.authenticator.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Model.SocialMediaLogoModel;
import authenticator.mobile.authenticator.R;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.util.List;

public class SocialMediaLogoAdapter extends RecyclerView.Adapter<SocialMediaLogoAdapter.ViewHolder> {

    Context context;
    List<SocialMediaLogoModel> socialMediaLogoList;

    private static final String TAG = "SocialMediaLogoAdapter";

    public SocialMediaLogoAdapter(Context context, List<SocialMediaLogoModel> socialMediaLogoList) {
        this.context = context;
        this.socialMediaLogoList = socialMediaLogoList;
    }

    @NonNull
    @Override
    public SocialMediaLogoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_logo,parent,false);
        return new SocialMediaLogoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SocialMediaLogoAdapter.ViewHolder holder, int position) {

        // getImgLogo() supplies a drawable resource id. It is set directly on the view without
        // Glide, so the image appears at once, with no placeholder or error icon.
        holder.imgLogo.setImageResource(socialMediaLogoList.get(position).getImgLogo());
        holder.tvLogoName.setText(socialMediaLogoList.get(position).getLogoName());

    }

    @Override
    public int getItemCount() {
        return socialMediaLogoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ShapeableImageView imgLogo;
        MaterialTextView tvLogoName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            Log.d(TAG, "ViewHolder: " + " SocialMediaLogoAdapter");

            imgLogo = itemView.findViewById(R.id.img_logo_icon_recycle);
            tvLogoName = itemView.findViewById(R.id.text_logo_name_recycle);
        }
    }
}
