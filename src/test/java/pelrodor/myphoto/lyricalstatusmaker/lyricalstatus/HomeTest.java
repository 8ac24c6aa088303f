/*
 * Checks the home screen's two buttons: each click must have a listener, and Flow.next asserts
 * that create starts the gallery and my creation starts the saved-videos screen.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void createOpensGalleryAndMyCreationOpensSavedVideos() {
        SCOTT_Home home = Robolectric.buildActivity(SCOTT_Home.class).setup().get();
        assertTrue(home.findViewById(R.id.btncreate).performClick());
        Flow.next(home, SCOTT_GalleryActivity.class);
        assertTrue(home.findViewById(R.id.btnmycreation).performClick());
        Flow.next(home, SCOTT_MyCreation.class);
    }
}
