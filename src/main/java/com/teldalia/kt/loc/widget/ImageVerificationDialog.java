/*
 * Dialog for entering an image verification code. buildDialog shows the given bitmap and wires the
 * buttons. OK hands the trimmed input to the VerificationListener, and tapping the image or the
 * refresh icon asks that listener for a new image, which the caller then supplies through
 * setCodeBitmap. The listener is used without null checks, so setVerificationListener must be
 * called before the user can tap anything.
 */
package com.teldalia.kt.loc.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.utils.Utils;

public class ImageVerificationDialog extends Dialog {

    private Context context;
    private EditText codeInput;
    private ImageView codeImage;
    private ImageView refreshImage;
    private TextView okButton;
    private TextView cancelButton;
    private VerificationListener verificationListener;

    public ImageVerificationDialog(Context context) {
        super(context, R.style.InputDialog);
        this.context = context;
    }

    /**
     * The listener is not null-checked, so tapping the image or the refresh icon before
     * setVerificationListener throws.
     */
    private void requestCode() {
        verificationListener.getImageVerificationCode();
    }

    /**
     * message is not shown in the dialog; it is only the toast text for an empty submission. This
     * must run before setCodeBitmap, because codeImage is assigned here.
     */
    public ImageVerificationDialog buildDialog(String title, final String message,
                                               Bitmap bitmap) {
        setContentView(R.layout.layout_imageverification);
        Utils.setParams(getWindow().getAttributes(), context, 0.9d);
        TextView titleView = findViewById(R.id.imag_code_dialog_title);
        titleView.setText(title);
        okButton = findViewById(R.id.imag_code_dialog_ok);
        cancelButton = findViewById(R.id.imag_code_dialog_cancel);
        codeInput = findViewById(R.id.edit_imag_code);
        codeImage = findViewById(R.id.image_imag_code);
        codeImage.setImageBitmap(bitmap);
        refreshImage = findViewById(R.id.refresh_imag_code);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed both for the test and for the value passed on, so "  ab "
                // submits "ab" and all-space input counts as empty. This handler does not dismiss
                // the dialog.
                if (codeInput.getText().toString().trim().length() > 0) {
                    verificationListener.refreshVerificationUI(codeInput.getText().toString().trim());
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
        setCancelable(false);
        return this;
    }

    /**
     * codeImage is null until buildDialog has run, so calling this earlier throws.
     */
    public void setCodeBitmap(Bitmap bitmap) {
        codeImage.setImageBitmap(bitmap);
    }

    public void setVerificationListener(VerificationListener listener) {
        this.verificationListener = listener;
    }

    /**
     * Back closes the dialog even though setCancelable(false) is set, and returning false reports
     * the key as not handled. Every other key takes the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                return false;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface VerificationListener {
        void refreshVerificationUI(String code);

        void getImageVerificationCode();
    }

}
