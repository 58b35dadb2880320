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
            message.setAnimName(activity.animName);
            message.setLocalImgPath(activity.getIntent().getStringExtra("LocalImgPath"));
            message.setAnimId(activity.animId);
            message.setAnimPath(activity.getFileStreamPath(activity.animId + ".is").getAbsolutePath());
            message.setReadStatus(-1);
            message.setMsgState(0);
            message.setMsgType(-4);
            message.setStoreRankItem(activity.storeRankItem);
            MessageSender.sendOneByOne(message, activity);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0;
        }
        handler.sendEmptyMessage(result);
    }
}
