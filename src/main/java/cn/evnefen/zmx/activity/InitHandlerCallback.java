/*
 * Runs on the handler's thread when a friend search result arrives. It fills the adapter with the
 * found list, refreshes the activity's list and expands every group.
 */
package cn.evnefen.zmx.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

public class InitHandlerCallback implements Handler.Callback {
    private final FriendsActivity activity;

    public InitHandlerCallback(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A what of 0 passes allFriends, so the adapter builds two groups; any other value gives
        // one group of results.
        activity.friendsAdapter.setFriends((List) msg.obj, msg.what == 0 ? activity.allFriends : null);
        activity.refreshList();
        for (int i = 0; i < activity.friendsAdapter.getGroupCount(); i++) {
            activity.friendsListView.expandGroup(i);
        }
        return true;
    }
}
