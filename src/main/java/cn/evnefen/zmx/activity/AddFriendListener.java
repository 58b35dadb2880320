/*
 * Handles the confirm button of the add-friend dialog. It reads the name and phone fields, saves a
 * new friend through ContactUtils and adds it to the shared friendsMap. It then flags the activity
 * with pendingAdd, broadcasts the friends-changed action and closes the dialog.
 */
package cn.evnefen.zmx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.evnefen.zmx.R;
import cn.evnefen.zmx.adapter.FriendItem;
import cn.evnefen.zmx.application.MyApplication;
import cn.evnefen.zmx.common.AppConstants;
import cn.evnefen.zmx.util.ContactUtils;
import cn.evnefen.zmx.util.ToastUtil;

public class AddFriendListener implements View.OnClickListener {
    private final FriendsActivity activity;
    private final EditText nameView;
    private final EditText phoneView;
    private final Dialog dialog;

    public AddFriendListener(FriendsActivity activity, EditText nameView, EditText phoneView, Dialog dialog) {
        this.activity = activity;
        this.nameView = nameView;
        this.phoneView = phoneView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = nameView.getText().toString().trim();
        String phone = phoneView.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and the
        // dialog stays open.
        if (name.length() == 0 || phone.length() == 0) {
            ToastUtil.showResource(activity, R.string.add_friend_empty_prompt);
            return;
        }
        FriendItem item = ContactUtils.addFriend(name, phone);
        // The put holds the map's own monitor, which is the lock other access to friendsMap has to
        // take for this to guard it.
        synchronized (MyApplication.getInstance().friendsMap) {
            MyApplication.getInstance().friendsMap.put(item.id, item);
        }
        activity.pendingAdd = true;
        // The friend is already in friendsMap and in the database before the broadcast goes out.
        activity.sendBroadcast(new Intent(AppConstants.ACTION_FRIENDS_CHANGED));
        dialog.dismiss();
    }
}
