/*
 * Shows image folders as rows, each with a cover thumbnail, the folder name and its number of
 * pictures. A tap on a row reports the folder's path and name to the ImagesClickInterface given by
 * the caller. The adapter itself only binds data; what a tap opens is left to the caller.
 */
package authenticator.mobile.authenticator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Interface.ImagesClickInterface;
import authenticator.mobile.authenticator.Model.ImageFolderModel;
import authenticator.mobile.authenticator.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.util.ArrayList;

public class PictureFolderAdapter extends RecyclerView.Adapter<PictureFolderAdapter.ViewHolder> {

    /**
     * Held as the same ArrayList the caller passed, so the folder count follows that list.
     */
    private ArrayList<ImageFolderModel> imageFolderList;
    private Context context;
    private ImagesClickInterface imagesClickInterface;

    private static final String TAG = "PictureFolderAdapter";

    public PictureFolderAdapter(ArrayList<ImageFolderModel> imageFolderList, Context context, ImagesClickInterface imagesClickInterface) {
        this.imageFolderList = imageFolderList;
        this.context = context;
        this.imagesClickInterface = imagesClickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Get LayoutInflater object.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.list_item_picture_folder, parent, false);

        // Return a new holder instance
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final ImageFolderModel imageFolderModel = imageFolderList.get(position);

        // The folder's first picture is used as its cover. The gallery icon shows while it loads
        // or if it fails.
        Glide.with(context).load(imageFolderModel.getFirstPic())
                .apply(new RequestOptions().centerCrop())
                .placeholder(R.drawable.ic_gallery)
                .error(R.drawable.ic_gallery)
                .skipMemoryCache(false)
                .into(holder.imgFolderPic);

        // The count is shown with a fixed suffix, so 12 pictures reads "12 Media".
        holder.tvFolderNumberPic.setText(imageFolderModel.getNumberOfPics() + " Media");

        holder.tvFolderName.setText(imageFolderModel.getFolderName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the folder path and name are passed on, taken from the model bound at this
                // position.
                imagesClickInterface.onPicFolderClicked(imageFolderModel.getFolderPath(), imageFolderModel.getFolderName());
            }
        });

    }

    @Override
    public int getItemCount() {
        return imageFolderList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ShapeableImageView imgFolderPic;
        MaterialTextView tvFolderName, tvFolderNumberPic;
        MaterialCardView cardFolder;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgFolderPic = itemView.findViewById(R.id.img_folder_pic);
            tvFolderName = itemView.findViewById(R.id.txt_folder_name);
            tvFolderNumberPic = itemView.findViewById(R.id.txt_folder_number_pic);
            cardFolder = itemView.findViewById(R.id.card_folder);

        }
    }
}
