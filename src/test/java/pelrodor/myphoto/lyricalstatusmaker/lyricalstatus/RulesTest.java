/*
 * Robolectric tests that pin down rules the app's slideshow steps rely on. They cover how a
 * picture is fitted or cropped to a 720 by 720 slide and how the blinds transition uncovers the
 * next slide, how the working folder is cleared and durations are printed, how the colour picker
 * reports a choice, and how grid items are reordered and a sticker is dragged. Each test builds
 * its input in memory or in Robolectric's file system, calls the app's classes directly and checks
 * pixels, sizes, lists or counters.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_FolderAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.color.SCOTT_AmbilWarnaDialog;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.dynamicGrid.CheeseDynamicAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.imageUtil.SCOTT_FinalMaskBitmap3D;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.imageUtil.SCOTT_ScalingUtilities;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.imageUtil.SCOTT_THEMES;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_TouchImageView;

/** The rules the jobs rest on: slide pictures, folders, the colour picker, the grid and dragging. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Robolectric's application context, passed to every helper that needs a Context.
     */
    Context app = RuntimeEnvironment.getApplication();

    /**
     * Makes a mutable ARGB_8888 bitmap of one colour, so any pixel read back can be compared with
     * a Color constant.
     */
    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    @Test
    public void slidePicturesFitFillBlurAndBlindsOpenLeftToRight() {
        Bitmap landscape = solid(480, 360, Color.RED);
        // Fitting keeps the aspect ratio: 480x360 into a 720 box scales by 720/480 = 1.5, giving
        // 720x540; the portrait 360x480 below scales the same way to 540x720.
        Bitmap fitted = SCOTT_Helper.resize(landscape, 720, 720);
        assertEquals(Arrays.asList(720, 540), Arrays.asList(fitted.getWidth(), fitted.getHeight()));
        Bitmap portrait = SCOTT_Helper.getBitmapResize(app, solid(360, 480, Color.RED), 720, 720);
        assertEquals(Arrays.asList(540, 720), Arrays.asList(portrait.getWidth(), portrait.getHeight()));

        // a filled copy is cropped, not squeezed: its left and right stay the picture's own
        Bitmap halves = solid(400, 200, Color.BLUE);
        // Paints the left quarter (x 0 to 99 of 400) green, so a squeeze would show green at the
        // left edge and a crop would not.
        for (int y = 0; y < 200; y++) for (int x = 0; x < 100; x++) halves.setPixel(x, y, Color.GREEN);
        Bitmap filled = SCOTT_ScalingUtilities.scaleCenterCrop(halves, 720, 720);
        assertEquals(720, filled.getWidth());
        assertEquals(720, filled.getHeight());
        // Cropping scales by 720/200 = 3.6 to 1440x720 and keeps the middle 720 columns, source x
        // 100 to 300, which are all blue; the green quarter falls outside on the left.
        assertEquals(Color.BLUE, filled.getPixel(710, 360));
        assertEquals(Color.BLUE, filled.getPixel(10, 360));

        // the slide: the fitted picture over its blurred fill, bands above and below it
        Bitmap slide = SCOTT_ScalingUtilities.ConvetrSameSizeNew(app, fitted, SCOTT_ScalingUtilities.scaleCenterCrop(landscape, 720, 720), 720, 720);
        assertEquals(720, slide.getHeight());
        // The 720x540 picture is centred, covering y 90 to 630, so the middle row shows the
        // picture's red rather than the fill.
        assertEquals(Color.RED, slide.getPixel(360, 360));

        SCOTT_FinalMaskBitmap3D.EFFECT effect = SCOTT_THEMES.Jalousie_LR.getTheme().get(0);
        Bitmap first = solid(720, 720, Color.BLACK), second = solid(720, 720, Color.WHITE);
        // initBitmaps runs before any getMask call on the same pair.
        effect.initBitmaps(first, second);
        Bitmap start = effect.getMask(first, second, 0);
        Bitmap half = effect.getMask(first, second, 10);
        Bitmap end = effect.getMask(first, second, SCOTT_FinalMaskBitmap3D.ANIMATED_FRAME - 1);
        // Frame 0 still shows only the first (black) picture.
        assertEquals(Color.BLACK, start.getPixel(40, 100));
        // At frame 10 the blinds are part open, so white and black alternate within a few tens of
        // pixels across a row.
        assertEquals(Color.WHITE, half.getPixel(5, 100));
        assertEquals(Color.BLACK, half.getPixel(66, 100));
        assertEquals(Color.WHITE, half.getPixel(77, 100));
        // At the last frame, ANIMATED_FRAME - 1, every seventh column of the row is white, i.e.
        // the second picture is fully shown.
        for (int x = 0; x < 720; x += 7) assertEquals(Color.WHITE, end.getPixel(x, 100));
    }

    @Test
    public void workingFolderIsClearedWholeAndTimesReadAsMinutes() throws Exception {
        File work = new File(SCOTT_Helper.getPath(app));
        File nested = new File(work, "temp/deeper");
        nested.mkdirs();
        assertTrue(new File(nested, "image0.jpg").createNewFile());
        // deleteFolder removes the nested folders and files and then the working folder itself.
        SCOTT_Helper.deleteFolder(work);
        assertFalse(work.exists());
        // Asking for the path again gives an existing directory once more.
        assertTrue(new File(SCOTT_Helper.getPath(app)).isDirectory());
        // The output path is not inside the working folder, so clearing it leaves finished output
        // alone.
        assertFalse(SCOTT_Helper.getOutputPath(app).startsWith(work.getPath() + "/"));
        // a folder that cannot be made or listed stands for itself
        File notAFolder = new File(work, "picture.jpg");
        assertTrue(notAFolder.createNewFile());
        File inside = new File(notAFolder, "pictures");
        // The path lies under a plain file, so it can neither be made nor listed, and
        // getFirstImage is expected to hand back a File of that same path.
        assertEquals(inside, new SCOTT_FolderAdapter(app, new ArrayList<>()).getFirstImage(inside.getPath()));

        // 83000 ms is 83 s, one minute and 23 seconds; 5999 ms truncates to 5 s, and seconds are
        // padded to two digits.
        assertEquals("1:23", SCOTT_Helper.milliSecondsToTimer(83000));
        assertEquals("0:05", SCOTT_Helper.milliSecondsToTimer(5999));
        Flow.devices();
        String song = SCOTT_AudioList.copyRAWtoSDCard(app, "morning_tune", R.raw.morning_tune);
        long ms = SCOTT_Helper.getDuration(app, song);
        // The raw song is expected to last between 33 and 40 seconds; the message shows the
        // measured value if not.
        assertTrue("" + ms, ms > 33000 && ms < 40000);
    }

    @Test
    public void colourPickerGivesAnOpaqueColourOnOkAndNothingOnCancel() {
        SCOTT_Home activity = Robolectric.buildActivity(SCOTT_Home.class).setup().get();
        // AtomicInteger gives the anonymous listener counters it can change; a picked value of 0
        // means no colour has arrived yet.
        AtomicInteger picked = new AtomicInteger(), cancelled = new AtomicInteger();
        SCOTT_AmbilWarnaDialog.OnAmbilWarnaListener listener = new SCOTT_AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(SCOTT_AmbilWarnaDialog dialog) {
                cancelled.incrementAndGet();
                dialog.getDialog().dismiss();
            }

            @Override
            public void onOk(SCOTT_AmbilWarnaDialog dialog, int color) {
                picked.set(color);
                dialog.getDialog().dismiss();
            }
        };
        // The starting colour has alpha 0x80, so an opaque result shows that alpha is not carried
        // through to the picked colour.
        SCOTT_AmbilWarnaDialog picker = new SCOTT_AmbilWarnaDialog(activity, false, 0x80FFFFFF, listener);
        picker.show();
        // the first bar is the hue: 120 is green; saturation and value full
        ArrayList<SeekBar> bars = new ArrayList<>();
        // The bars are collected in view order; the first three are hue, saturation and value.
        Flow.collectBars((ViewGroup) picker.getDialog().getWindow().getDecorView(), bars);
        bars.get(0).setProgress(120);
        bars.get(1).setProgress(100);
        bars.get(2).setProgress(100);
        picker.getDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("the colour", 2000, () -> picked.get() != 0);
        // Hue 120 with full saturation and value is pure green with full alpha, 0xFF00FF00.
        assertEquals(0xFF00FF00, picked.get());

        SCOTT_AmbilWarnaDialog other = new SCOTT_AmbilWarnaDialog(activity, false, Color.BLUE, listener);
        other.show();
        AlertDialog dialog = other.getDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancel is seen through the dialog closing, since onCancel dismisses it.
        Flow.waitFor("the cancel", 2000, () -> !dialog.isShowing());
        assertEquals(1, cancelled.get());
        // The earlier pick is unchanged, so cancelling did not call onOk.
        assertEquals(0xFF00FF00, picked.get());
    }

    @Test
    public void aPhotoMovedBackShiftsTheOthersOnAndAStickerDragsWithoutClicking() {
        CheeseDynamicAdapter grid = new CheeseDynamicAdapter(app, Arrays.asList("a", "b", "c", "d", "e", "f"), 2);
        // Moving index 4 ("e") back to index 1 shifts "b", "c" and "d" one place on.
        grid.reorderItems(4, 1);
        assertEquals(Arrays.asList("a", "e", "b", "c", "d", "f"), grid.getItems());
        // Moving index 0 ("a") to index 5 shifts the other five one place back.
        grid.reorderItems(0, 5);
        assertEquals(Arrays.asList("e", "b", "c", "d", "f", "a"), grid.getItems());

        SCOTT_TouchImageView sticker = new SCOTT_TouchImageView(app);
        FrameLayout page = new FrameLayout(app);
        page.addView(sticker, new FrameLayout.LayoutParams(50, 50));
        AtomicInteger clicks = new AtomicInteger();
        sticker.setOnClickListener(v -> clicks.incrementAndGet());
        long t = SystemClock.uptimeMillis();
        // Down at (10, 10), then move to (90, 50): the sticker should follow by the same delta, 80
        // and 40, from its start at (0, 0).
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 90, 50, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 50, 0));
        assertEquals(80f, sticker.getX(), 0.5f);
        assertEquals(40f, sticker.getY(), 0.5f);
        // A press that turned into a drag does not count as a click.
        assertEquals(0, clicks.get());
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 90, 50, 0));
        // A 1 pixel move between down and up still counts as a tap, so the click listener fires
        // once.
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 91, 50, 0));
        assertEquals(1, clicks.get());
    }
}
