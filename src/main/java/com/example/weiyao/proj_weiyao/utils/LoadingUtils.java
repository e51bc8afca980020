package com.example.weiyao.proj_weiyao.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A plain "loading" ProgressDialog. Each instance owns at most one dialog; showing again first
 * dismisses the one already shown.
 */
public class LoadingUtils {

    private ProgressDialog dialog;

    public void LoadingDialogShow(Context context) {
        LoadingDialogDismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void LoadingDialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
