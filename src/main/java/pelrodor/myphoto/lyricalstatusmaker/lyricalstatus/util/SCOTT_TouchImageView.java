package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image (sticker or text) that follows the finger inside its parent; a tap still clicks it.
 */
public class SCOTT_TouchImageView extends AppCompatImageView {
    float dx, dy, downX, downY;
    int touchSlop;

    public SCOTT_TouchImageView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw (screen) coordinates, as the view itself moves under the finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dx = getX() - downX;
                dy = getY() - downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                setX(event.getRawX() + dx);
                setY(event.getRawY() + dy);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawX() - downX) < touchSlop && Math.abs(event.getRawY() - downY) < touchSlop) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
