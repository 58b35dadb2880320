/*
 * Stores the letter last touched on the index scrollbar in the activity's pendingLetter field and
 * does nothing else with it.
 */
package cn.evnefen.zmx.activity;

import cn.evnefen.zmx.ui.ListViewIndexScrollbar;

public class LetterTouchListener implements ListViewIndexScrollbar.OnLetterTouchListener {
    private final FriendsActivity activity;

    public LetterTouchListener(FriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterTouch(String letter) {
        activity.pendingLetter = letter;
    }
}
