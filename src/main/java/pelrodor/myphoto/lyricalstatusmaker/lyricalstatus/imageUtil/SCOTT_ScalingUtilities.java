package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.imageUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap scaling for the slides: fill-and-crop, and a fitted picture over its own blurred copy.
 */
public class SCOTT_ScalingUtilities {

    // Blur strength: the background is shrunk by this factor and stretched back.
    static final int BLUR_FACTOR = 12;

    // A new width x height bitmap covered by the source, scaled up or down and cut at the centre.
    public static Bitmap scaleCenterCrop(Bitmap source, int width, int height) {
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        float left = (width - w) / 2;
        float top = (height - h) / 2;

        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, null, new RectF(left, top, left + w, top + h),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    // A width x height bitmap: filled, blurred, as the background and fitted centred on it.
    public static Bitmap ConvetrSameSizeNew(Context context, Bitmap fitted, Bitmap filled, int width, int height) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Bitmap small = Bitmap.createScaledBitmap(filled, Math.max(1, width / BLUR_FACTOR),
                Math.max(1, height / BLUR_FACTOR), true);

        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(small, null, new Rect(0, 0, width, height), paint);
        small.recycle();
        canvas.drawBitmap(fitted, (width - fitted.getWidth()) / 2f, (height - fitted.getHeight()) / 2f, paint);
        return out;
    }
}
