/*
 * Shows a large letter in a small translucent window over the app and removes it later. show adds
 * the window once, and setLetter followed by refresh changes the text. scheduleHide removes the
 * window one second after the last call, while release and pause remove it at once. run is the
 * removal step that the handler posts.
 */
package cn.evnefen.zmx.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

public class LetterOverlay implements Runnable {
    public boolean active = true;
    public boolean showing;
    private final WindowManager windowManager;
    private final TextView textView;
    /**
     * Bound to the looper of the thread that builds the overlay, so the delayed hide runs on that
     * thread.
     */
    private final Handler handler = new Handler();
    private String letter = "";

    public LetterOverlay(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        textView = new TextView(context);
        textView.setTextSize(48);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xAA000000);
        textView.setGravity(Gravity.CENTER);
    }

    public void show() {
        if (!showing) {
            // 80 dp in pixels; at density 2 this is 160 px square.
            int size = (int) (80 * textView.getResources().getDisplayMetrics().density);
            windowManager.addView(textView, new LayoutParams(size, size, LayoutParams.TYPE_APPLICATION,
                    LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT));
            showing = true;
        }
    }

    /**
     * Does not redraw by itself; refresh has to follow.
     */
    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void refresh() {
        textView.setText(letter);
    }

    public void scheduleHide() {
        // Removing the pending hide first restarts the delay, so quick repeated calls keep the
        // overlay up.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 1000);
    }

    @Override
    public void run() {
        // Guarded by showing, so removing twice does nothing.
        if (showing) {
            windowManager.removeView(textView);
            showing = false;
        }
    }

    public void pause() {
        release();
        // pause also clears active, while release leaves it as it is.
        active = false;
    }

    public void release() {
        handler.removeCallbacks(this);
        run();
    }
}
