/*
 * Turns touches on a RecyclerView into click and long-click callbacks that carry the touched row
 * and its adapter position. Each intercepted event goes through a GestureDetector. Its
 * single-tap-up handler returns true, and onInterceptTouchEvent takes that as a click. A long
 * press is looked up and reported from inside the detector. Interception always returns false, so
 * the list keeps scrolling and its rows still get their own touches.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps and long presses on the rows of a RecyclerView with the row's adapter position.
 */
public class SCOTT_RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    GestureDetector gestureDetector;
    ClickListener clickListener;

    public SCOTT_RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // This true is the only tap signal: the detector's onTouchEvent passes it back to
                // onInterceptTouchEvent as its result.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Hit test at the press point; a press on empty space between rows finds no child,
                // so nothing is reported.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector sees every event (for the long press); a tap up is reported as a click.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (gestureDetector.onTouchEvent(e) && child != null) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false never claims the gesture, so the onTouchEvent below is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
