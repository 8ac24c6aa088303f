/*
 * Starts the home activity under Robolectric, lets pending main-thread work finish, draws its
 * window into a bitmap saved as target/home.png, and prints each shown text on the screen, depth
 * first.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts SCOTT_Home on the device
 * stand-ins, saves the screen as target/home.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Flow.devices();
        SCOTT_Home home = Robolectric.buildActivity(SCOTT_Home.class).setup().get();
        // Runs everything posted to the main looper so the drawn screen shows the finished layout.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the window's root view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as " + png.getAbsolutePath());
        printTexts(screen);
    }

    /**
     * Walks the view tree depth first and prints only TextViews that are actually shown, including
     * their ancestors' visibility.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
