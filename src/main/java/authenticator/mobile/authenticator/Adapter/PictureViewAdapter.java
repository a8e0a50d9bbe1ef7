/*
 * Shows a grid or list of pictures, one thumbnail per ImageModel. A tap on a thumbnail passes that
 * picture's URI, name, path and size to the ImagesClickInterface given by the caller. The images
 * are loaded from their file path through Glide.
 */
package authenticator.mobile.authenticator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Interface.ImagesClickInterface;
import authenticator.mobile.authenticator.Model.ImageModel;
import authenticator.mobile.authenticator.R;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;

public class PictureViewAdapter extends RecyclerView.Adapter<PictureViewAdapter.PicHolder> {

    private ArrayList<ImageModel> pictureList;
    private Context context;
    private ImagesClickInterface imagesClickInterface;

    public PictureViewAdapter(ArrayList<ImageModel> pictureList, Context context, ImagesClickInterface imagesClickInterface) {
        this.pictureList = pictureList;
        this.context = context;
        this.imagesClickInterface = imagesClickInterface;
    }

    @NonNull
    @Override
    public PicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Get LayoutInflater object.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View view = inflater.inflate(R.layout.list_item_picture, parent, false);

        // Return a new holder instance
        return new PicHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PicHolder holder, int position) {

        final ImageModel imageModel = pictureList.get(position);


        // Unlike the other loaders here, no centerCrop is applied, so the thumbnail's scaling
        // follows the ImageView's own settings. The gallery icon covers both loading and failure.
        Glide.with(context).load(imageModel.getPicturePath())
                .placeholder(R.drawable.ic_gallery)
                .error(R.drawable.ic_gallery)
                .into(holder.imgPicture);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values come from the model captured when this row was bound.
                imagesClickInterface.onPicClicked(imageModel.getPictureUri(), imageModel.getPictureName(), imageModel.getPicturePath(), imageModel.getPictureSize());
            }
        });
    }

    @Override
    public int getItemCount() {
        return pictureList.size();
    }


    /**
     * Holds only the image view; the whole item view is the click target.
     */
    public class PicHolder extends RecyclerView.ViewHolder {

        public ShapeableImageView imgPicture;

        PicHolder(View itemView) {
            super(itemView);

            imgPicture = itemView.findViewById(R.id.img_picture);

        }
    }
}
