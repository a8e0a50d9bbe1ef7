/*
 * Lists the entries in the recently deleted section, showing each row's issuer, account and logo
 * by the same logo rules as the main list. Each row's restore button opens a confirm dialog, and
 * confirming hands the entry id to the restore callback. The rows have no codes or timers, and the
 * dialog views are instance fields shared by all rows.
 */
package authenticator.mobile.authenticator.Adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.DatabaseHelper;
import authenticator.mobile.authenticator.Interface.AuthDataRestoreInterface;
import authenticator.mobile.authenticator.Model.AuthInfoModel;
import authenticator.mobile.authenticator.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.util.List;

public class AuthRecentlyDeleteAdapter extends RecyclerView.Adapter<AuthRecentlyDeleteAdapter.ViewHolder>{
    /**
     * Held by reference, so changes made by the caller show after the next notify.
     */
    private List<AuthInfoModel> myRecentlyDeletedAuthdataList;
    /**
     * Dialog views are shared fields, reassigned each time a restore dialog is built.
     */
    Dialog dialog;
    Context context;
    MaterialTextView tvIssuerNameDialog;
    LinearLayout llCancelDialog, llOkDialog;
    AuthDataRestoreInterface authDataRestoreInterface;
    DatabaseHelper databaseHelper;
    private static final String TAG = "AuthDeleteDataAdapter";

    /**
     * Takes the restore callback that the dialog's confirm button calls.
     */
    public AuthRecentlyDeleteAdapter(Context context, List<AuthInfoModel> myRecentlyDeletedAuthdataList,DatabaseHelper databaseHelper, AuthDataRestoreInterface authDataRestoreInterface) {
        this.context = context;
        this.myRecentlyDeletedAuthdataList = myRecentlyDeletedAuthdataList;
        this.databaseHelper = databaseHelper;
        this.authDataRestoreInterface = authDataRestoreInterface;
    }

    @NonNull
    @Override
    public AuthRecentlyDeleteAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recently_deleted_data, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull AuthRecentlyDeleteAdapter.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String issuerName  = myRecentlyDeletedAuthdataList.get(position).getIssuerName();
        String accountId   = myRecentlyDeletedAuthdataList.get(position).getAccountId();
        String logoPath  = myRecentlyDeletedAuthdataList.get(position).getLogo();

        holder.tvIssuerName.setText(issuerName);
        holder.tvAccountId.setText(accountId);

        // An empty logo path shows the default icon.
        if (String.valueOf(logoPath).equals("")){
            Glide.with(context).load(R.drawable.ic__auth).apply(new RequestOptions().centerCrop())
                    .placeholder(R.drawable.ic_gallery)
                    .error(R.drawable.ic_gallery)
                    .skipMemoryCache(false)
                    .into(holder.imgLogo);
        }
        else{
            // Names starting with "ic__" are bundled drawables, looked up by name.
            if (logoPath.startsWith("ic__")) {
                Glide.with(context).load(getDrawableFromResource(logoPath)).apply(new RequestOptions().centerCrop())
                        .placeholder(R.drawable.ic_gallery)
                        .error(R.drawable.ic_gallery)
                        .skipMemoryCache(false)
                        .into(holder.imgLogo);
            }
            else{
                if (logoPath.startsWith("file://")) {
                    logoPath = logoPath.substring(7);
                }
                File imgFile = new File(logoPath);
                if (imgFile.exists()) {
                    Glide.with(context).load(myRecentlyDeletedAuthdataList.get(position).getLogo()).apply(new RequestOptions().centerCrop())
                            .placeholder(R.drawable.ic_gallery)
                            .error(R.drawable.ic_gallery)
                            .skipMemoryCache(false)
                            .into(holder.imgLogo);
                } else {
                    // A logo file that no longer exists falls back to the default icon.
                    Glide.with(context).load(R.drawable.ic__auth).apply(new RequestOptions().centerCrop())
                            .placeholder(R.drawable.ic_gallery)
                            .error(R.drawable.ic_gallery)
                            .skipMemoryCache(false)
                            .into(holder.imgLogo);
                }
            }

        }

        // Set again on every bind; position is the index the row had at bind time, not one read
        // again at click time.
        holder.imgRestoreData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new Dialog(view.getContext(), R.style.CustomDialog);
                dialog.setContentView(R.layout.dialog_auth_data_restore);
                // Not cancelable, so only the cancel and confirm buttons close it.
                dialog.setCancelable(false);

                tvIssuerNameDialog = dialog.findViewById(R.id.text_restore_issuername_dialog);
                llCancelDialog = dialog.findViewById(R.id.ll_restore_cancel_data_dialog);
                llOkDialog = dialog.findViewById(R.id.ll_restore_ok_data_dialog);

                // Names the entry in the dialog so the user can see what will be restored.
                tvIssuerNameDialog.setText(myRecentlyDeletedAuthdataList.get(position).getIssuerName());

                llCancelDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                llOkDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes only the entry id; the adapter does not change its own list here.
                        authDataRestoreInterface.onAuthRestoreData(myRecentlyDeletedAuthdataList.get(position).getAuthId());
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return myRecentlyDeletedAuthdataList.size();
    }

    /**
     * Holds the row's text and image views, looked up once when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        MaterialTextView tvIssuerName, tvAccountId;
        ShapeableImageView imgLogo;
        ShapeableImageView imgRestoreData;
        LinearLayout llAuthDeletedData;

        public ViewHolder(View itemView) {
            super(itemView);
            tvIssuerName = itemView.findViewById(R.id.text_recently_deleted_issuer_name_show);
            tvAccountId = itemView.findViewById(R.id.text_recently_deleted_account_id_show);
            imgLogo = itemView.findViewById(R.id.img_recently_deleted_logo_show);
            imgRestoreData = itemView.findViewById(R.id.img_recently_deleted_restore_show);
            llAuthDeletedData = itemView.findViewById(R.id.ll_recently_deleted_auth_data);
        }
    }
    /**
     * getIdentifier returns 0 for an unknown name, which shows the default icon.
     */
    private Drawable getDrawableFromResource(String resourceName) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(resourceName, "drawable", context.getPackageName());
        return resources.getDrawable(resourceId == 0 ? R.drawable.ic__auth : resourceId);
    }

}
