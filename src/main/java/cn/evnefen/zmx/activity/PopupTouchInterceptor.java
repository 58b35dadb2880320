/*
 * Closes the activity's popup when a touch lands outside it and consumes that event; every other
 * touch passes on.
 */
package cn.evnefen.zmx.activity;

import android.view.MotionEvent;
import android.view.View;

public class PopupTouchInterceptor implements View.OnTouchListener {
    private final FriendsActivity activity;

    public PopupTouchInterceptor(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_OUTSIDE arrives only when the window watches outside touches.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            activity.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
