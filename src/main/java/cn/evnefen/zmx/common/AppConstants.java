/*
 * Broadcast action sent after a friend is added from the dialog.
 */
package cn.evnefen.zmx.common;

public class AppConstants {
    public static final String ACTION_FRIENDS_CHANGED = "cn.evnefen.zmx.FRIENDS_CHANGED";
}
