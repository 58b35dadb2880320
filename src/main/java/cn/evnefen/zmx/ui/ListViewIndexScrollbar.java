/*
 * Draws a vertical strip of # and A to Z and maps a touch's height to one of these 27 letters. It
 * then selects the first friend in the full-list group whose pinyin starts at or after that letter
 * and reports the letter to the listener. setListView, setListAdapter and setOnLetterTouch have to
 * be called before the first touch.
 */
package cn.evnefen.zmx.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.evnefen.zmx.adapter.FriendItem;
import cn.evnefen.zmx.adapter.FriendsAdapter;

public class ListViewIndexScrollbar extends View {
    static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public interface OnLetterTouchListener {
        void onLetterTouch(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ExpandableListView listView;
    private FriendsAdapter adapter;
    private OnLetterTouchListener listener;

    public ListViewIndexScrollbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ExpandableListView listView) {
        this.listView = listView;
    }

    public void setListAdapter(FriendsAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnLetterTouch(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal slice; 540 px over 27 letters gives 20 px slices, 16 px text,
        // and a baseline 0.8 of the way down each slice.
        float height = getHeight() / (float) LETTERS.length();
        paint.setTextSize(height * 0.8f);
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, height * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At y 250 of 540, 250*27/540 = 12.5 truncates to 12, the letter L; the clamp keeps drags
        // past either end inside 0 to 26.
        int index = (int) (event.getY() * LETTERS.length() / getHeight());
        index = Math.min(Math.max(index, 0), LETTERS.length() - 1);
        // Jumping only happens in the two-group layout, by scanning group 1, the full list.
        if (adapter.getGroupCount() == 2) {
            for (int i = 0; i < adapter.getChildrenCount(1); i++) {
                // A friend whose pinyin starts with no letter A to Z is under #.
                String pinyin = ((FriendItem) adapter.getChild(1, i)).pinyin + "#";
                // indexOf gives -1 for anything outside the strip, and max turns that into slot 0.
                // Touching a letter no friend starts with lands on the next letter that has one,
                // and touching # selects the first friend.
                if (Math.max(LETTERS.indexOf(Character.toUpperCase(pinyin.charAt(0))), 0) >= index) {
                    listView.setSelectedChild(1, i, true);
                    break;
                }
            }
        }
        // The listener is told even when no friend matched.
        listener.onLetterTouch(LETTERS.substring(index, index + 1));
        return true;
    }
}
