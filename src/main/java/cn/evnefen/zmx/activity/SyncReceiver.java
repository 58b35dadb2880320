/*
 * Reloads the friend list when its broadcast arrives. It starts an InitTask with an empty keyword
 * that posts to the activity's uiHandler.
 */
package cn.evnefen.zmx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncReceiver extends BroadcastReceiver {
    private final FriendsActivity activity;

    public SyncReceiver(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new InitTask(activity, activity.uiHandler).execute(new String[]{FriendsActivity.initAction, ""});
    }
}
