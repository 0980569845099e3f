/*
 * Shows one image full screen in a dialog. The encoded image bytes come in the "image" argument
 * and an optional color string in "imgbackcolor". onCreateView stretches the window, applies the
 * background color, and posts a delayed task. That task decodes the bytes into the ImageView or,
 * when none were passed, shows the error text. setCancelable(false) blocks the default cancel
 * paths, so the close button and the key listener's back handling are the ways to close it.
 */
package com.pritarex.vendorapp.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritarex.vendorapp.ecc.R;
import com.pritarex.vendorapp.global.util.AppConstants;

public class MultipleImageDialog extends DialogFragment{
    private ProgressBar progressBar;
    private ImageView productImage;
    Context context;
    TextView errorText;
    /**
     * No-argument constructor the framework uses to recreate the fragment; the context field stays
     * null in that case.
     */
    public MultipleImageDialog(){

    }
    @SuppressLint("ValidFragment")
    public MultipleImageDialog(Context context ){
        this.context = context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poddialog_multiple_image, container, false);
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.zoomimgdialog);
        // Stretches the dialog window to the full screen width and height, hides the status bar
        // and requests no title.
        getDialog().getWindow().getAttributes().gravity = Gravity.FILL_HORIZONTAL;
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        String backcolor = getArguments().getString("imgbackcolor");
        AppConstants.logDebug("backcolor",backcolor);
        // Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
        // for formats it does not recognise. A missing color keeps the layout's own background.
        if (backcolor != null) {
            linearLayout.setBackgroundColor(Color.parseColor(backcolor));
        }
        errorText = (TextView) view.findViewById(R.id.textdailogueerror);
        getDialog().setOnKeyListener(keyListener);
        setCancelable(false);

        final TextView closeBtn = (TextView) view.findViewById(R.id.search_close_btn);
        productImage = (ImageView) view.findViewById(R.id.ivProductImage);
        progressBar = (ProgressBar) view.findViewById(R.id.bgProgressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Show the passed image after a short delay, or the error text when there is none.
        productImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                byte[] image = getArguments().getByteArray("image");
                if(image == null){
                    errorText.setVisibility(View.VISIBLE);
                }
               else {

                    productImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
                }

            }
        },500);

        // Hidden straight after the task is posted, so the bar is already gone before the 500 ms
        // task decodes the image.
        progressBar.setVisibility(View.GONE);

        closeBtn.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismissAllowingStateLoss();
                    }
                });

        return view;
    }
    /**
     * setCancelable(false) stops the dialog from closing on back by itself, so the back key
     * dismisses it here. Returning true consumes the event.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK){
                MultipleImageDialog.this.getDialog().dismiss();
                return true;
            }
            return false;
        }
    };

}
