/*
 * After each edit of the phone input, starts a fresh background search for the current text. It
 * also shows or hides the suggestion popup to match.
 */
package cn.evnefen.zmx.activity;

import android.text.Editable;
import android.text.TextWatcher;

public class PhoneTextWatcher implements TextWatcher {
    private final FriendsActivity activity;

    public PhoneTextWatcher(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Copied into a final local, so the new thread searches the text exactly as it was at this
        // edit.
        final String keyword = s.toString();
        // The previous thread is interrupted before the field is replaced, so the activity only
        // ever references the newest search.
        if (activity.searchThread != null) {
            activity.searchThread.interrupt();
        }
        activity.searchThread = new Thread(new Runnable() {
            public void run() {
                activity.searchByKeyword(activity.uiHandler, keyword);
            }
        });
        activity.searchThread.start();
        // Empty text hides the popup; otherwise the popup is shown under the input unless it is
        // already showing.
        if (keyword.length() == 0) {
            activity.popupWindow.dismiss();
        } else if (!activity.popupWindow.isShowing()) {
            activity.popupWindow.showAsDropDown(activity.phoneInput);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
