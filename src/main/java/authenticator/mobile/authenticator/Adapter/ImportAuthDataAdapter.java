/*
 * Lists accounts offered for import, each with an issuer name, an account id, a logo and a
 * checkbox icon. A tap on a row flips the item's selected flag on the AuthInfoModel itself. The
 * caller's list therefore records which entries the user picked. The logo string chooses one of
 * three image sources: empty, a drawable name, or a file path. If the logo is missing or can't be
 * found, the default auth icon is used.
 */
package authenticator.mobile.authenticator.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Model.AuthInfoModel;
import authenticator.mobile.authenticator.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.util.List;

public class ImportAuthDataAdapter extends RecyclerView.Adapter<ImportAuthDataAdapter.ViewHolder> {


    Context context;
    /**
     * Selection state lives only in these models, not in the adapter, so whoever owns this list
     * reads the choices back from it.
     */
    private List<AuthInfoModel> myImportAuthdataList;

    private static final String TAG = "ImportAuthDataAdapter";

    public ImportAuthDataAdapter(Context context, List<AuthInfoModel> importAuthdataList) {
        this.context = context;
        this.myImportAuthdataList = importAuthdataList;
    }

    @NonNull
    @Override
    public ImportAuthDataAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_import_auth_data,parent,false);
        return new ImportAuthDataAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImportAuthDataAdapter.ViewHolder holder, int position) {

        String issuerName = myImportAuthdataList.get(position).getIssuerName();
        String logo = myImportAuthdataList.get(position).getLogo();
        String accountId = myImportAuthdataList.get(position).getAccountId();

        holder.tvImportIssuerName.setText(issuerName);
        holder.tvImportAccountId.setText(accountId);

        // The logo must not be null, because equals is called on it. An empty string means "no
        // logo" and shows the default auth icon.
        if(logo.equals("")){

            Glide.with(context).load(R.drawable.ic__auth)
                    .apply(new RequestOptions().centerCrop())
                    .placeholder(R.drawable.ic_gallery)
                    .error(R.drawable.ic_gallery)
                    .skipMemoryCache(false)
                    .into(holder.imgImportLogo);

        }else if (logo.startsWith("ic__")){

            // A name starting with "ic__" is treated as a drawable resource name in this package;
            // one that matches no drawable shows the default icon.
            Glide.with(context).load(getDrawableFromResource(logo))
                    .apply(new RequestOptions().centerCrop())
                    .placeholder(R.drawable.ic_gallery)
                    .error(R.drawable.ic_gallery)
                    .skipMemoryCache(false)
                    .into(holder.imgImportLogo);

        }else{

            // The existence check needs a plain file system path. Only the copy used for that
            // check has its scheme removed; Glide still gets the original string.
            String filePath = logo;

            if(filePath.startsWith("file://")){

                filePath = filePath.substring(7);
            }

            File imgFile = new File(filePath);

            if(imgFile.exists()){

                Glide.with(context).load(logo)
                        .apply(new RequestOptions().centerCrop())
                        .placeholder(R.drawable.ic_gallery)
                        .error(R.drawable.ic_gallery)
                        .skipMemoryCache(false)
                        .into(holder.imgImportLogo);

            }else {

                // A logo file that no longer exists falls back to the default auth icon rather
                // than to the gallery error icon.
                Glide.with(context).load(R.drawable.ic__auth)
                        .apply(new RequestOptions().centerCrop())
                        .placeholder(R.drawable.ic_gallery)
                        .error(R.drawable.ic_gallery)
                        .skipMemoryCache(false)
                        .into(holder.imgImportLogo);
            }

        }

        // The checkbox icon is set from the model on every bind, so a recycled holder never shows
        // the previous row's state.
        if (!myImportAuthdataList.get(position).isSelected()){
            holder.imgSelectedData.setImageResource(R.drawable.ic_unselect_checkbox);
        }else{
            holder.imgSelectedData.setImageResource(R.drawable.ic_select_checkbox);
        }



        // The click updates both the model flag and the icon directly, without notifying the
        // adapter. It uses the position captured in this bind.
        holder.llImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (myImportAuthdataList.get(position).isSelected()){
                    myImportAuthdataList.get(position).setSelected(false);
                    holder.imgSelectedData.setImageResource(R.drawable.ic_unselect_checkbox);

                }else{

                    myImportAuthdataList.get(position).setSelected(true);
                    holder.imgSelectedData.setImageResource(R.drawable.ic_select_checkbox);
                }
            }
        });
    }

    /**
     * Returns the Drawable that Glide loads for logos starting with "ic__". With an unknown name,
     * the result is the default auth icon.
     */
    private Drawable getDrawableFromResource(String resourceName) {
        Resources resources = context.getResources();
        // The lookup happens at run time by name, and its type is fixed to drawable in the app's
        // own package. An unknown name (id 0) shows the default icon.
        int resourceId = resources.getIdentifier(resourceName, "drawable", context.getPackageName());
        return resources.getDrawable(resourceId == 0 ? R.drawable.ic__auth : resourceId);
    }

    @Override
    public int getItemCount() {
        return myImportAuthdataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llImport;
        MaterialTextView tvImportIssuerName,tvImportAccountId;
        ShapeableImageView imgImportLogo,imgSelectedData;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            Log.d(TAG, "ViewHolder: ImportAuthDataAdapter");

            tvImportIssuerName = itemView.findViewById(R.id.text_import_issuer_name_show);
            imgSelectedData = itemView.findViewById(R.id.img_selected_data_show);
            tvImportAccountId = itemView.findViewById(R.id.text_import_account_id_show);
            imgImportLogo = itemView.findViewById(R.id.img_import_logo_show);
            llImport = itemView.findViewById(R.id.ll_import_auth_data_show);
        }
    }
}
