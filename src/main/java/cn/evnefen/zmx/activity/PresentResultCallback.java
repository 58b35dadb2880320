/*
 * Handles the outcome of PresentTask on the handler's thread. It closes the progress dialog, shows
 * a success or failure toast and finishes the activity in both cases.
 */
package cn.evnefen.zmx.activity;

import android.os.Handler;
import android.os.Message;

import cn.evnefen.zmx.R;
import cn.evnefen.zmx.util.ToastUtil;

public class PresentResultCallback implements Handler.Callback {
    private final FriendsActivity activity;

    public PresentResultCallback(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.progressDialog.dismiss();
        // PresentTask sends 1 on success and 0 on failure.
        ToastUtil.showResource(activity, msg.what == 1 ? R.string.present_ok : R.string.present_fail);
        activity.finish();
        return true;
    }
}
