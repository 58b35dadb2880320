/*
 * Runs the activity's keyword search off the main thread and posts results through the given
 * handler.
 */
package cn.evnefen.zmx.activity;

import android.os.AsyncTask;
import android.os.Handler;

public class InitTask extends AsyncTask<String, Void, Void> {
    private final FriendsActivity activity;
    private final Handler handler;

    public InitTask(FriendsActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    protected Void doInBackground(String... params) {
        // The keyword is the second parameter; SyncReceiver passes an empty one.
        activity.searchByKeyword(handler, params[1]);
        return null;
    }
}
