/*
 * Serializable message that travels between screens as an intent extra and is read by
 * MessageSender. It holds a phone number or several numbers joined by commas, the text content,
 * send state and type, and animation fields.
 */
package cn.evnefen.zmx.model;

import cn.evnefen.zmx.adapter.StoreRankItem;

import java.io.Serializable;

public class MessageItem implements Serializable {
    /**
     * Can hold several numbers joined by commas, as ButtonClickListener and PresentTask set it;
     * sendOneByOne splits them.
     */
    private String phoneNumber;
    private String content;
    private int readStatus;
    private int msgState; // 0: still to be sent, 1: sent
    private int msgType;  // negative for an outgoing message, -4 an animation
    /**
     * When set, MessageSender appends an animation line to the sent text, and ChatDialogActivity
     * sends even with empty content.
     */
    private String animName;
    private String localImgPath;
    private String animId;
    private String animPath;
    /**
     * Must stay serializable for the whole item to serialize.
     */
    private StoreRankItem storeRankItem;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getMsgState() {
        return msgState;
    }

    public void setMsgState(int msgState) {
        this.msgState = msgState;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getAnimName() {
        return animName;
    }

    public void setAnimName(String animName) {
        this.animName = animName;
    }

    public void setLocalImgPath(String localImgPath) {
        this.localImgPath = localImgPath;
    }

    public void setAnimId(String animId) {
        this.animId = animId;
    }

    public void setAnimPath(String animPath) {
        this.animPath = animPath;
    }

    public void setStoreRankItem(StoreRankItem storeRankItem) {
        this.storeRankItem = storeRankItem;
    }
}
