/*
 * Shows each stored authenticator entry as a list row with its issuer, account, logo and a masked
 * one-time code. Binding a row either creates a time-based code and starts a per-row countdown on
 * the holder's Handler, or creates a counter-based code and shows a refresh button. The row menu
 * opens the QR screen or the edit screen, or shows a confirm dialog that hands the entry id to the
 * delete callback. A row's countdown is stopped when the row is bound again or recycled, and the
 * instance fields for the code and the dialog views are shared by all rows.
 */
package authenticator.mobile.authenticator.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import authenticator.mobile.authenticator.Activity.AddAuthKeyActivity;
import authenticator.mobile.authenticator.Activity.ShowQrCodeAuthDataActivity;
import authenticator.mobile.authenticator.DatabaseHelper;
import authenticator.mobile.authenticator.Interface.AuthDataDeleteInterface;
import authenticator.mobile.authenticator.Model.AuthInfoModel;
import authenticator.mobile.authenticator.OtpGenerator;
import authenticator.mobile.authenticator.ProgressPieView;
import authenticator.mobile.authenticator.QrCodeGenerator;
import authenticator.mobile.authenticator.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AuthDataAdapter extends RecyclerView.Adapter<AuthDataAdapter.ViewHolder> {
    /**
     * Held by reference, so refreshData clears and refills the caller's own list in place.
     */
    private List<AuthInfoModel> myAuthdataList;
    Activity activity;
    private static final String TAG = "AuthDataAdapter";
    /**
     * Shared by every row and overwritten on each bind or refresh click; each row keeps its own
     * current code in its hidden tvTempOtp view.
     */
    String otp;
    int updateSecond;
    /**
     * Dialog views are shared fields, reassigned each time a delete dialog is built.
     */
    Dialog dialog;
    MaterialTextView tvIssuerNameDialog;
    LinearLayout llCancelDialog, llOkDialog;
    AuthDataDeleteInterface authDataDeleteInterface;
    DatabaseHelper databaseHelper;


    /**
     * Takes the delete callback that the confirm button in deletedAuthData calls.
     */
    public AuthDataAdapter(Activity activity,List<AuthInfoModel> myAuthdataList, DatabaseHelper databaseHelper, AuthDataDeleteInterface authDataDeleteInterface) {
        this.activity = activity;
        this.myAuthdataList = myAuthdataList;
        this.databaseHelper = databaseHelper;
        this.authDataDeleteInterface = authDataDeleteInterface;
    }
    /**
     * Leaves the delete callback unset.
     */
    public AuthDataAdapter(Activity activity,List<AuthInfoModel> myAuthdataList, DatabaseHelper databaseHelper) {
        this.activity = activity;
        this.myAuthdataList = myAuthdataList;
        this.databaseHelper = databaseHelper;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_auth_data, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        String issuerName  = myAuthdataList.get(position).getIssuerName();
        // Upper-cased with Locale.ROOT so the result does not depend on the device language, as it
        // would for the Turkish dotted i.
        String secretKey   = myAuthdataList.get(position).getSecretKey().toUpperCase(Locale.ROOT);
        String logoPath  = myAuthdataList.get(position).getLogo();
        String accountId   = myAuthdataList.get(position).getAccountId();
        // The stored flag is an int: 1 means time-based, and any other value is handled as
        // counter-based.
        boolean isTotp = myAuthdataList.get(position).isTOTP() == 1;
        String algorithm   = myAuthdataList.get(position).getAlgorithm();
        int refreshInterval;

        if(isTotp){
            holder.tvOtpTimer.setVisibility(View.VISIBLE);
            holder.progressPieView.setVisibility(View.VISIBLE);
            holder.imgRefreshOtp.setVisibility(View.GONE);

            refreshInterval = myAuthdataList.get(position).getRefreshInterval();
            updateSecond = myAuthdataList.get(position).getRefreshInterval();
            // The stored algorithm name gets an "Hmac" prefix, so "SHA1" becomes "HmacSHA1", the
            // form javax.crypto Mac algorithm names take.
            otp = OtpGenerator.generateTOTP(secretKey, refreshInterval, "Hmac"+algorithm);
            // The real code lives in the hidden tvTempOtp, while tvOtp shows either that code or
            // the mask; the copy button and the show/hide toggle both read tvTempOtp.
            holder.tvTempOtp.setText(otp);

            // isOtpVisible belongs to the holder and is not reset here, so a recycled row keeps
            // the show/hide state it had for its previous entry.
            if (holder.isOtpVisible) {
                holder.tvOtp.setText(holder.tvTempOtp.getText());
            } else {
                holder.tvOtp.setText("******");
            }
            // otpTimer removes any countdown already posted for this holder before it posts a new
            // one.
            otpTimer(holder,position);
        }
        else{
            // Stop a countdown left over from a TOTP item previously bound to this holder
            if (holder.runnable != null) {
                holder.handler.removeCallbacks(holder.runnable);
            }
            holder.tvOtpTimer.setVisibility(View.GONE);
            holder.progressPieView.setVisibility(View.GONE);
            holder.imgRefreshOtp.setVisibility(View.VISIBLE);

            // A counter-based code is generated again on every bind and on every refresh click.
            otp = OtpGenerator.generateCOTP(secretKey, "Hmac"+algorithm);
            holder.tvTempOtp.setText(otp);

            if (holder.isOtpVisible) {
                holder.tvOtp.setText(holder.tvTempOtp.getText());
            } else {
                holder.tvOtp.setText("******");
            }
            // Counter-based entries pass an interval of 0 to the QR data.
            refreshInterval = 0;
        }

        holder.tvIssuerName.setText(issuerName);
        holder.tvAccountId.setText(accountId);

        // An empty logo path shows the default icon.
        if (String.valueOf(logoPath).equals("")){
            Glide.with(activity).load(R.drawable.ic__auth).apply(new RequestOptions().centerCrop())
                    .placeholder(R.drawable.ic_gallery)
                    .error(R.drawable.ic_gallery)
                    .skipMemoryCache(false)
                    .into(holder.imgLogo);
        }
        else{
            // Names starting with "ic__" are bundled drawables, looked up by name.
            if (logoPath.startsWith("ic__")) {
                Glide.with(activity).load(getDrawableFromResource(logoPath)).apply(new RequestOptions().centerCrop())
                        .placeholder(R.drawable.ic_gallery)
                        .error(R.drawable.ic_gallery)
                        .skipMemoryCache(false)
                        .into(holder.imgLogo);
            }
            else{
                String filePath = logoPath;
                if (filePath.startsWith("file://")) {
                    filePath = filePath.substring(7);
                }
                File imgFile = new File(filePath);
                if (imgFile.exists()) {
                    Glide.with(activity).load(myAuthdataList.get(position).getLogo()).apply(new RequestOptions().centerCrop())
                            .placeholder(R.drawable.ic_gallery)
                            .error(R.drawable.ic_gallery)
                            .skipMemoryCache(false)
                            .into(holder.imgLogo);
                } else {
                    // A logo file that no longer exists falls back to the default icon.
                    Glide.with(activity).load(R.drawable.ic__auth).apply(new RequestOptions().centerCrop())
                            .placeholder(R.drawable.ic_gallery)
                            .error(R.drawable.ic_gallery)
                            .skipMemoryCache(false)
                            .into(holder.imgLogo);
                }
            }

        }


        // Listeners are set again on every bind and replace those of the entry that was bound to
        // this holder before.
        holder.imgShowHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The show icon means the code is masked right now, and the hide icon means it is
                // shown.
                if (holder.isOtpVisible) {
                    holder.tvOtp.setText("******");
                    holder.isOtpVisible = false;
                    holder.imgShowHide.setImageResource(R.drawable.ic_key_show);
                } else {
                    holder.tvOtp.setText(holder.tvTempOtp.getText());
                    holder.isOtpVisible = true;
                    holder.imgShowHide.setImageResource(R.drawable.ic_key_hide);
                }
            }
        });

        // Only visible for counter-based rows; it replaces the code without changing the show/hide
        // state.
        holder.imgRefreshOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = OtpGenerator.generateCOTP(secretKey, "Hmac"+algorithm);
                holder.tvTempOtp.setText(otp);

                if (holder.isOtpVisible) {
                    holder.tvOtp.setText(holder.tvTempOtp.getText());
                } else {
                    holder.tvOtp.setText("******");
                }
            }
        });


        holder.llCopyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies from tvTempOtp, so the real code is copied even while the row is masked.
                ClipData clip = ClipData.newPlainText("otp", holder.tvTempOtp.getText().toString().trim());
                if (clipboard != null || clip != null) {
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(activity, ""+activity.getResources().getString(R.string.toast_copy_authenticator_code), Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PopupMenu popupMenu = new PopupMenu(activity, view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_auth_data, popupMenu.getMenu());

                // Force the popup menu to show item icons via its hidden helper
                try {
                    // If any reflective step fails, the exception is swallowed and the menu opens
                    // without icons.
                    Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
                    mPopup.setAccessible(true);
                    Object menuPopupHelper = mPopup.get(popupMenu);
                    Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                } catch (Exception e) {

                }
                // Each action uses values captured at bind time; position is the index the row had
                // when it was bound, not one read again at click time.
                popupMenu.setOnMenuItemClickListener(item -> {
                    int itemValue = item.getItemId();

                    if (itemValue == R.id.action_show_qr) {
                        showQrAuthData(issuerName,secretKey,logoPath,accountId, isTotp,algorithm, refreshInterval);
                        return true;
                    }
                    else if (itemValue == R.id.action_auth_delete) {
                        deletedAuthData(view,position);
                        return true;
                    }
                    else if (itemValue == R.id.action_update) {
                        updatedAuthData(position);
                        return true;
                    }
                    return false;
                });
                popupMenu.show();
            }
        });
    }

    private void showQrAuthData(String issuerName,String secretKey,String logoPath,String accountId,boolean isTotp, String algorithm, int refreshInterval){
        // Boolean.compare(isTotp, false) yields 1 for true and 0 for false, which matches the stored
        // flag.
        AuthInfoModel authInfoModel = new AuthInfoModel(issuerName,secretKey,logoPath,accountId,Boolean.compare(isTotp,false),algorithm,refreshInterval);
        // The URI built from the rebuilt model goes to the QR screen, together with the issuer and
        // account for display.
        String otpUri = QrCodeGenerator.generateQRCodeUri(authInfoModel);

        Intent intent = new Intent(activity, ShowQrCodeAuthDataActivity.class);
        intent.putExtra("issuerName", issuerName);
        intent.putExtra("accountId", accountId);
        intent.putExtra("otpUri", otpUri);
        // FLAG_ACTIVITY_NEW_TASK lets the screen start without relying on the caller's task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Sends every field of the entry under "up" keys to AddAuthKeyActivity; the id goes as a
     * String, the TOTP flag as its stored int, and the secret in its stored case.
     */
    private void updatedAuthData(int position){

        Intent intent = new Intent(activity, AddAuthKeyActivity.class);
        intent.putExtra("upAuthId", String.valueOf(myAuthdataList.get(position).getAuthId()));
        intent.putExtra("upIssuerName",myAuthdataList.get(position).getIssuerName());
        intent.putExtra("upSecretKey", myAuthdataList.get(position).getSecretKey());
        intent.putExtra("upAccountId", myAuthdataList.get(position).getAccountId());
        intent.putExtra("upTOTP", myAuthdataList.get(position).isTOTP());
        intent.putExtra("upLogo", myAuthdataList.get(position).getLogo());
        intent.putExtra("upAlgorithm", myAuthdataList.get(position).getAlgorithm());
        intent.putExtra("upRefreshInterval", myAuthdataList.get(position).getRefreshInterval());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void deletedAuthData(View view,int position) {
        // A new dialog is built each time; because it is not cancelable, only the two buttons
        // close it.
        dialog = new Dialog(view.getContext(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_auth_data_delete);
        dialog.setCancelable(false);

        tvIssuerNameDialog = dialog.findViewById(R.id.text_delete_issuername_dialog);
        llCancelDialog = dialog.findViewById(R.id.ll_delete_cancel_data_dialog);
        llOkDialog = dialog.findViewById(R.id.ll_delete_ok_data_dialog);

        tvIssuerNameDialog.setText(myAuthdataList.get(position).getIssuerName());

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
                authDataDeleteInterface.onAuthDeleteData(myAuthdataList.get(position).getAuthId());
                dialog.dismiss();
            }
        });



        dialog.show();
    }

    @Override
    public int getItemCount() {
        return myAuthdataList.size();
    }

    /** A recycled row is bound again before it shows, so its countdown stops here. */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.runnable != null) {
            holder.handler.removeCallbacks(holder.runnable);
        }
    }

    /**
     * Holds a row's views, its show/hide state and its countdown.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        MaterialTextView tvIssuerName, tvAccountId,tvOtp,tvTempOtp,tvOtpTimer;
        ShapeableImageView imgLogo,imgRefreshOtp,imgShowHide;
        LinearLayout llCopyOtp,llMenu;
        LinearLayout llAuthData;
        ProgressPieView progressPieView;
        /**
         * Codes start masked.
         */
        boolean isOtpVisible  = false;
        /**
         * Created on the thread that builds the holder, which for RecyclerView is the main thread,
         * so ticks run where views may be changed.
         */
        Handler handler;
        /**
         * The countdown posted right now, kept so it can be removed on rebind or recycle.
         */
        Runnable runnable;

        public ViewHolder(View itemView) {
            super(itemView);
            tvIssuerName    = itemView.findViewById(R.id.text_issuer_name_show);
            tvAccountId     = itemView.findViewById(R.id.text_account_id_show);
            tvOtp           = itemView.findViewById(R.id.text_otp_show);
            tvTempOtp       = itemView.findViewById(R.id.text_otp_temp_show);
            tvOtpTimer      = itemView.findViewById(R.id.text_otp_timer);

            imgLogo         = itemView.findViewById(R.id.img_logo_show);
            llCopyOtp      = itemView.findViewById(R.id.ll_auth_otp_copy);
            imgRefreshOtp   = itemView.findViewById(R.id.img_otp_refresh);
            imgShowHide     = itemView.findViewById(R.id.img_otp_show_hide_show);

            llAuthData  = itemView.findViewById(R.id.rl_auth_data_show);
            llMenu          = itemView.findViewById(R.id.ll_auth_data_menu);
            progressPieView = itemView.findViewById(R.id.progress_pie_view);
            isOtpVisible = false;
            handler = new Handler();
        }
    }
    /**
     * Used for logo names starting with "ic__". getIdentifier returns 0 for an unknown name, which
     * shows the default icon.
     */
    private Drawable getDrawableFromResource(String resourceName) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier(resourceName, "drawable", activity.getPackageName());
        // Falls back to the default icon when no drawable has that name.
        return resources.getDrawable(resourceId == 0 ? R.drawable.ic__auth : resourceId);
    }

    /**
     * Runs one countdown per holder. Each tick shows the remaining seconds and reposts itself for
     * the next whole second of the clock. It starts at the seconds left in the current period, e.g.
     * 12 when 18 s of a 30 s period have passed, and counts down to 1. On the next tick a new code
     * is generated and the seconds left are read from the clock again, so 0 is never shown. The
     * countdown ends once the row is recycled or the screen is destroyed.
     */
    public void otpTimer(ViewHolder holder, int position){
        // The interval, secret and algorithm are read when the countdown starts and kept for every
        // later tick.
        int initialInterval = myAuthdataList.get(position).getRefreshInterval();
        String secret       = myAuthdataList.get(position).getSecretKey();
        String algorithm    = myAuthdataList.get(position).getAlgorithm();


        if (holder.runnable != null) {
            holder.handler.removeCallbacks(holder.runnable);
        }
        holder.runnable = new Runnable() {
            int currentValue = initialInterval - (int) (System.currentTimeMillis() / 1000L % initialInterval);

            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                if (activity.isDestroyed()) {
                    return;
                }
                if (currentValue > 0) {
                    holder.tvOtpTimer.setText(String.valueOf(currentValue));
                    // The share of the period left as a percent, e.g. 12 of 30 seconds gives 40.
                    int progress =  (int)(((double) currentValue / (double) initialInterval)*100);
                    holder.progressPieView.setProgress(progress);
                    currentValue--;
                    // Waits until the next whole second of the clock, e.g. 650 ms when the current
                    // time is 350 ms past a second.
                    holder.handler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
                } else {
                    // Reads the seconds left from the clock again, so at a period boundary it is
                    // the full interval, e.g. 30.
                    currentValue = initialInterval - (int) (System.currentTimeMillis() / 1000L % initialInterval);
                    String newOtp = OtpGenerator.generateTOTP(secret, initialInterval, "Hmac"+algorithm);
                    holder.tvTempOtp.setText(newOtp);

                    // A new code masks the row again.
                    if (holder.isOtpVisible) {
                        holder.tvOtp.setText("******");
                        holder.isOtpVisible = false;
                        holder.imgShowHide.setImageResource(R.drawable.ic_key_show);
                    }
                    holder.tvOtpTimer.setText(String.valueOf(currentValue));
                    int progress =  (int)(((double) currentValue / (double) initialInterval)*100);
                    holder.progressPieView.setProgress(progress);
                    currentValue--;
                    holder.handler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
                }
            }
        };
        // The first tick runs at once and shows the seconds left before the first delay.
        holder.handler.post(holder.runnable);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshData() {
        myAuthdataList.clear();
        List<AuthInfoModel> allAuthData = databaseHelper.getAllAuthData();
        myAuthdataList.addAll(allAuthData);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void filterList(List<AuthInfoModel> pauthData) {
        notifyDataSetChanged();
    }
    @SuppressLint("NotifyDataSetChanged")
    public void filterBarcodeList(ArrayList<AuthInfoModel> pauthData) {
        notifyDataSetChanged();
    }
}
