/*
 * Clips an image view's drawing to a rounded rectangle the size of the whole view, then lets the
 * normal image drawing run inside that clip. The one path is reset and rebuilt on every draw, so
 * it follows size changes.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class SCOTT_RoundedImageView extends AppCompatImageView {
    // corner radius in dp
    static final float RADIUS = 12;
    Path path = new Path();

    public SCOTT_RoundedImageView(Context context) {
        super(context);
    }

    public SCOTT_RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts the dp radius to pixels: 12 dp at density 2 gives 24 px.
        float r = RADIUS * getResources().getDisplayMetrics().density;
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
