/*
 * Shows and hides blocking progress dialogs over the given Context. It keeps two independent
 * slots: a plain Dialog built from a loading layout, and a SweetAlertDialog spinner with a title.
 * Each show replaces its slot's previous dialog, and the matching cancel or dismiss call hides it.
 * Both progress dialogs are non-cancelable, so the caller has to hide them itself. A warning alert
 * with one confirm button is also offered, and it is not tracked in either slot.
 */
package com.velsarel.eschoolsolution.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;

public class AppLoadingDialog {

    private final Context mContext;
    private Dialog dialog = null;

    private SweetAlertDialog sweetAlertDialog;

    public AppLoadingDialog(Context context) {
        mContext = context;
    }

    public void show() {
        // An earlier loading dialog is cancelled first so two overlays don't stack; the field is
        // then replaced with the new one.
        if (dialog != null) {
            dialog.cancel();
        }

        try {
            dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Wrap-content size, centring and a transparent window background let the loading
            // layout supply the visible box.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_dialog_loading);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancel() {
        if (dialog != null && (dialog.isShowing())) {
            dialog.dismiss();
        }
    }

    public void showSweetAlertProgress(String msg) {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismiss();
        }
        sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sweetAlertDialog.setTitleText(msg);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.show();
    }

    public void dismissSweetAlertProgress() {
        if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
            sweetAlertDialog.cancel();
        }
    }

    public void showSimpleAlertDialog(String title, String footer, String buttonText) {
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(footer)
                .setConfirmText(buttonText)
                .setConfirmClickListener(SweetAlertDialog::cancel)
                .show();
    }
}
