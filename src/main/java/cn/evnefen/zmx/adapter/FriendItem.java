/*
 * Plain holder for one friend, filled by ContactUtils.toFriend with keys derived from the name.
 */
package cn.evnefen.zmx.adapter;

public class FriendItem {
    public String id;
    public String name;
    public String phoneNumber;
    public String pinyin;
    public String initials;
    public String spelling;
    public boolean isCmcc;
}
