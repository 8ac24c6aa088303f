package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.devices.MediaInfoStandIn;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.devices.MediaStoreStandIn;

/** Drives the app as a user would: waits on the main looper, taps, follows started screens. */
final class Flow {
    private Flow() {
    }

    /** The device under the app: a media store over stubs/test/pictures, and media playback. */
    static void devices() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        MediaStoreStandIn.setRoot(new File("stubs/test/pictures"));
        MediaInfoStandIn.install();
    }

    /** Runs the main looper (AsyncTask results, posts) until the condition holds. */
    static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // the app's clock follows the real one, so animations and delayed posts run as on a device
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the AsyncTasks started so far have run (they run one after another). */
    static void afterBackgroundWork(long timeoutMs) {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor("the background work", timeoutMs, done::get);
    }

    /** The screen that `from` started last, which must be a `type`, created and resumed. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The colour picker's bars, in their order: hue, saturation, value. */
    static void collectBars(ViewGroup group, ArrayList<SeekBar> bars) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof SeekBar) bars.add((SeekBar) group.getChildAt(i));
            else if (group.getChildAt(i) instanceof ViewGroup) collectBars((ViewGroup) group.getChildAt(i), bars);
        }
    }

    /** A finger's tap in the middle of a list's item. */
    static void tap(RecyclerView list, int position) {
        View child = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("item " + position + " is not shown", child);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // a user's pause between taps, so two taps are never one double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
