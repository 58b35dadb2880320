/*
 * Sends messages as SMS and records each one in the messages table. It also turns a one-column
 * query into a list adapter for the chat and talk-list screens.
 */
package cn.evnefen.zmx.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.widget.ArrayAdapter;

import cn.evnefen.zmx.R;
import cn.evnefen.zmx.application.MyApplication;
import cn.evnefen.zmx.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class MessageSender {
    public static void send(MessageItem item, Context context) {
        String text = item.getContent() == null ? "" : item.getContent();
        if (item.getAnimName() != null) {
            // The animation is sent as extra text from the animation_sms string, formatted with
            // its name.
            text += context.getString(R.string.animation_sms, item.getAnimName());
        }
        // Sent with no sent or delivery callbacks, so the state becomes 1 as soon as this call
        // returns.
        SmsManager.getDefault().sendTextMessage(item.getPhoneNumber(), null, text, null, null);
        item.setMsgState(1);
        ContentValues values = new ContentValues();
        values.put("phone", item.getPhoneNumber());
        // The stored content is the text actually sent, including any animation line.
        values.put("content", text);
        values.put("type", item.getMsgType());
        values.put("state", item.getMsgState());
        MyApplication.getInstance().db.insert("messages", null, values);
    }

    public static void sendOneByOne(MessageItem item, Context context) {
        String numbers = item.getPhoneNumber();
        // Each number is sent with the same item, so "a,b" sends twice and stores two rows; the
        // joined string is restored afterwards.
        for (String number : numbers.split(",")) {
            item.setPhoneNumber(number);
            send(item, context);
        }
        item.setPhoneNumber(numbers);
    }

    public static ArrayAdapter rows(Context context, String sql, String... args) {
        List rows = new ArrayList();
        // args bind the ? placeholders, and only the first column of each row is read.
        Cursor c = MyApplication.getInstance().db.rawQuery(sql, args);
        while (c.moveToNext()) {
            rows.add(c.getString(0));
        }
        c.close();
        return new ArrayAdapter(context, android.R.layout.simple_list_item_1, rows);
    }
}
