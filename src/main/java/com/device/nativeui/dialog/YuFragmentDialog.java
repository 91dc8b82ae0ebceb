/*
 * Shows a non-cancelable alert dialog built from three string resource ids and sends its two
 * buttons to an OnClickListener. Subclasses replace the ids in instance initialisers, which run
 * after these field initialisers and before onCreateDialog reads them. setOnClickListener must be
 * called before a button is pressed, because the button lambdas call the listener with no null
 * check.
 */
package com.device.nativeui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import fox.app.R;

/** Privacy dialog: agree is onConfirm, disagree is onCancle. */
public class YuFragmentDialog extends DialogFragment {
    protected int messageId = R.string.privacy_content;
    protected int cancelTextId = R.string.privacy_disagree;
    protected int confirmTextId = R.string.privacy_agree;
    private OnClickListener onClickListener;

    public interface OnClickListener {
        void onCancle();

        void onConfirm();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void showDialog(FragmentManager manager, String tag) {
        // Set before show, so the back key and outside touches cannot dismiss the dialog without
        // one of the two callbacks running.
        setCancelable(false);
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.privacy_title)
                .setMessage(messageId)
                .setNegativeButton(cancelTextId, (dialog, which) -> onClickListener.onCancle())
                .setPositiveButton(confirmTextId, (dialog, which) -> onClickListener.onConfirm())
                .create();
    }
}
