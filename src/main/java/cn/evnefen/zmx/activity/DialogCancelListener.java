/*
 * Dismisses the dialog it was built with on any click, with no other effect.
 */
package cn.evnefen.zmx.activity;

import android.app.Dialog;
import android.view.View;

public class DialogCancelListener implements View.OnClickListener {
    private final Dialog dialog;

    public DialogCancelListener(FriendsActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
