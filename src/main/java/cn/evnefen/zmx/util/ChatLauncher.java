/*
 * Opens the chat screen for a message, passing it as the "msgItem" extra that ChatDialogActivity
 * reads in onCreate.
 */
package cn.evnefen.zmx.util;

import android.content.Context;
import android.content.Intent;

import cn.evnefen.zmx.activity.ChatDialogActivity;
import cn.evnefen.zmx.model.MessageItem;

public class ChatLauncher {
    public static void openChat(Context context, MessageItem msgItem) {
        context.startActivity(new Intent(context, ChatDialogActivity.class).putExtra("msgItem", msgItem));
    }
}
