/*
 * Routes clicks from the friends screen by view id: open the add dialog, leave, clear the
 * selection, or send. Sending joins the selected friends' numbers with commas and passes them to
 * the activity's sendTo. It passes either a forwarded message's content alone or the message from
 * the launching intent, readdressed to those numbers.
 */
package cn.evnefen.zmx.activity;

import android.view.View;

import cn.evnefen.zmx.R;
import cn.evnefen.zmx.adapter.FriendItem;
import cn.evnefen.zmx.model.MessageItem;
import cn.evnefen.zmx.util.ToastUtil;

public class ButtonClickListener implements View.OnClickListener {
    private final FriendsActivity activity;

    public ButtonClickListener(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.friends_add:
                activity.showAddFriendDialog();
                break;
            case R.id.goback_layout:
                activity.finish();
                break;
            case R.id.friends_clearButton:
                activity.friendsAdapter.selectNone();
                break;
            case R.id.friends_sendButton:
                send();
                break;
        }
    }

    private void send() {
        StringBuilder numbers = new StringBuilder();
        // selectedItems is a LinkedHashMap, so numbers come out in selection order; picking a then
        // b gives "a,b".
        for (Object item : activity.friendsAdapter.selectedItems.values()) {
            if (numbers.length() > 0) numbers.append(',');
            numbers.append(((FriendItem) item).phoneNumber);
        }
        if (numbers.length() == 0) {
            ToastUtil.showResource(activity, R.string.no_friend_selected);
            return;
        }
        String to = numbers.toString();
        // A forwarded message takes priority, and only its content is passed, with no message
        // object.
        MessageItem forwardItem = (MessageItem) activity.getIntent().getSerializableExtra("forwardMsgItem");
        if (forwardItem != null) {
            activity.sendTo(to, forwardItem.getContent(), null);
            return;
        }
        MessageItem message = (MessageItem) activity.getIntent().getSerializableExtra("msgItem");
        // With no message in the intent, an empty one is made, so its content is null when sendTo
        // gets it.
        if (message == null) message = new MessageItem();
        message.setPhoneNumber(to);
        activity.sendTo(to, message.getContent(), message);
    }
}
