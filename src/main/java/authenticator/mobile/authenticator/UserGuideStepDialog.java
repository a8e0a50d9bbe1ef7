/*
 * Shows a dialog that cannot be cancelled, holding one image that Glide loads from the app's
 * assets folder at imgPath; the close icon is the only control that dismisses it.
 */
package authenticator.mobile.authenticator;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

public class UserGuideStepDialog extends Dialog {
    private ShapeableImageView imgCloseUserGuideStepDialog, imgShowUserGuideStepScreen;
    String imgPath;

    public UserGuideStepDialog(Context context, String imgPath) {
        super(context, R.style.UserGuideStepDialogTheme);
        this.imgPath = imgPath;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_guide_step);
        // Back presses and outside taps leave the dialog open, so the close icon is the way out.
        setCancelable(false);
        // Makes the window background transparent, so only the layout's own views are drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        imgCloseUserGuideStepDialog = findViewById(R.id.img_guide_steps_close_dialog);
        imgShowUserGuideStepScreen = findViewById(R.id.img_guide_steps_image_show);

        Glide.with(getContext()).load(Uri.parse("file:///android_asset/" + imgPath)).placeholder(R.drawable.ic_gallery).error(R.drawable.ic_gallery).skipMemoryCache(false).into(imgShowUserGuideStepScreen);

        imgCloseUserGuideStepDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
