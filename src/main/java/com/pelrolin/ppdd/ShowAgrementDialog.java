/*
 * Builds the agreement dialog from its layout in the constructor and passes each button press on
 * as a fixed int code to one listener, which has to close the dialog itself.
 */
package com.pelrolin.ppdd;

import android.app.Dialog;
import android.content.Context;

/**
 * Asks the user to agree to the user agreement and privacy policy. It cannot be cancelled: only
 * its buttons close it, through the listener (3 = 同意, 4 = 不同意).
 */
public class ShowAgrementDialog extends Dialog {

    public interface OnBtnClickListener {
        void onBtnClick(int id);
    }

    /**
     * Must be set before either button is pressed, because both click handlers call it with no
     * null check.
     */
    private OnBtnClickListener listener;

    public ShowAgrementDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_show_user_agreement);
        setCancelable(false);
        // The listener is read at click time, so it may be set after show().
        findViewById(R.id.agreeBtn).setOnClickListener(v -> listener.onBtnClick(3));
        findViewById(R.id.notAgreeBtn).setOnClickListener(v -> listener.onBtnClick(4));
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }
}
