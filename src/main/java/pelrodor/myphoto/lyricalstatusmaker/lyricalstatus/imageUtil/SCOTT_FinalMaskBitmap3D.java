package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.imageUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Transition frames between two slides of the same size.
 */
public class SCOTT_FinalMaskBitmap3D {

    // frames of one transition
    public static final int ANIMATED_FRAME = 22;

    public enum EFFECT {
        // Venetian blinds opening left to right: in each vertical strip the second slide grows
        // from the strip's left edge until it covers the strip at the last frame.
        Jalousie_LR {
            @Override
            public Bitmap getMask(Bitmap first, Bitmap second, int frame) {
                Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(out);
                canvas.drawBitmap(first, 0, 0, null);
                float strip = (float) width / BLINDS;
                float open = strip * (frame + 1) / ANIMATED_FRAME;
                for (int i = 0; i < BLINDS; i++) {
                    Rect r = new Rect(Math.round(i * strip), 0, Math.round(i * strip + open), height);
                    canvas.drawBitmap(second, r, r, null);
                }
                return out;
            }
        };

        static final int BLINDS = 10;
        int width, height;

        // Takes the size of the pair whose frames follow.
        public void initBitmaps(Bitmap first, Bitmap second) {
            width = first.getWidth();
            height = first.getHeight();
        }

        // The frame-th of ANIMATED_FRAME steps from first to second, as a new bitmap.
        public abstract Bitmap getMask(Bitmap first, Bitmap second, int frame);
    }
}
