/*
 * Sends the activity's animation message to each comma-separated number in the background, then
 * reports 1 or 0 through the handler.
 */
package cn.evnefen.zmx.activity;

import android.os.Handler;

import cn.evnefen.zmx.model.MessageItem;
import cn.evnefen.zmx.util.MessageSender;

public class PresentTask implements Runnable {
    private final FriendsActivity activity;
    private final String numbers;
    private final Handler handler;

    public PresentTask(FriendsActivity activity, String numbers, Handler handler) {
        this.activity = activity;
        this.numbers = numbers;
        this.handler = handler;
    }

    @Override
    public void run() {
        int result = 1;
        try {
            MessageItem message = new MessageItem();
            message.setPhoneNumber(numbers);
            // setAnimation fills in the message; an exception from it or from sending turns the
            // result into 0.
            activity.setAnimation(message);
            // If a send fails part way, numbers earlier in the list are already sent and stored.
            MessageSender.sendOneByOne(message, activity);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        // Posted whatever happened, so the handler gets exactly one message per run.
        handler.sendEmptyMessage(result);
    }
}
