/*
 * Drives the gallery screen over a media store built from the test picture folders. The screen has
 * a folder list, the photos of the chosen folder, and a strip of picked photos. Picks are read
 * from the static list SCOTT_GalleryActivity.alselected, which outlives each activity. The first
 * test goes on through the arrange screen to the page screen, checking the moved order in
 * SCOTT_Constant.alswap. Other tests cover removing a pick from the strip, reopening the gallery
 * and a device with no photos.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.devices.MediaStoreStandIn;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Expected toast both for next with fewer than six picks and for a seventh pick.
     */
    static final String REFUSED = "Select total 6 images to make a video";

    SCOTT_GalleryActivity gallery;
    RecyclerView folders, photos, selected;

    @Before
    public void open() {
        Flow.devices();
        // alselected is static, so picks from an earlier test would otherwise carry into this one.
        SCOTT_GalleryActivity.alselected.clear();
        gallery = Robolectric.buildActivity(SCOTT_GalleryActivity.class).setup().get();
        folders = gallery.findViewById(R.id.rcvfolder);
        photos = gallery.findViewById(R.id.rcvphotos);
        selected = gallery.findViewById(R.id.rcvselected);
        // Folders load in the background; the photo list only becomes visible with rows once the
        // first folder's photos are in.
        Flow.waitFor("the folders", 10000, () -> photos.getVisibility() == View.VISIBLE && photos.getChildCount() > 0);
    }

    @Test
    public void picksExactlySixPhotosAcrossFoldersThenArranges() {
        // folders by name: Camera (5 pictures) first and highlighted, then Holidays (4)
        assertEquals(2, folders.getAdapter().getItemCount());
        assertEquals(5, photos.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) folders.getChildAt(0).findViewById(R.id.tvfname)).getText().toString());
        assertEquals("Holidays", ((TextView) folders.getChildAt(1).findViewById(R.id.tvfname)).getText().toString());
        // A GradientDrawable background marks the current folder and a ColorDrawable an unselected
        // one, as the checks after the switch show.
        assertTrue(folders.getChildAt(0).findViewById(R.id.relfitem).getBackground() instanceof GradientDrawable);
        // The second folder's cover image arrives after the list itself, so it is polled for.
        Flow.waitFor("the covers", 5000, () -> ((ImageView) folders.getChildAt(1).findViewById(R.id.ivfolder)).getDrawable() != null);

        Flow.tap(folders, 1);
        // Both the adapter count and the laid-out child count must reach 4, since Flow.tap needs
        // the item's view on screen.
        Flow.waitFor("Holidays", 5000, () -> photos.getAdapter().getItemCount() == 4 && photos.getChildCount() == 4);
        assertTrue(folders.getChildAt(1).findViewById(R.id.relfitem).getBackground() instanceof GradientDrawable);
        assertTrue(folders.getChildAt(0).findViewById(R.id.relfitem).getBackground() instanceof ColorDrawable);
        // Picks span folders: these four, less the one undone below, plus three of Camera make
        // six.
        for (int i = 0; i < 4; i++) Flow.tap(photos, i);
        assertEquals(4, SCOTT_GalleryActivity.alselected.size());
        assertEquals(View.VISIBLE, selected.getVisibility());

        // tapping a marked photo again unmarks it
        Flow.tap(photos, 3);
        assertEquals(3, SCOTT_GalleryActivity.alselected.size());

        // next with fewer than six is refused
        gallery.findViewById(R.id.ivoption).performClick();
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        // No started intent shows the refusal also blocks navigation.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        Flow.tap(folders, 0);
        Flow.waitFor("Camera", 5000, () -> photos.getAdapter().getItemCount() == 5 && photos.getChildCount() == 5);
        for (int i = 0; i < 3; i++) Flow.tap(photos, i);
        assertEquals(6, SCOTT_GalleryActivity.alselected.size());

        // a seventh pick is refused and not marked
        ShadowToast.reset();
        Flow.tap(photos, 4);
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
        assertEquals(6, SCOTT_GalleryActivity.alselected.size());
        // A copy taken now, to compare the rearranged order against.
        ArrayList<String> picked = new ArrayList<>(SCOTT_GalleryActivity.alselected);

        gallery.findViewById(R.id.ivoption).performClick();
        SCOTT_SwapActivity swap = Flow.next(gallery, SCOTT_SwapActivity.class);
        GridView grid = swap.findViewById(R.id.gvswap);
        assertEquals(picked.get(0), grid.getAdapter().getItem(0));

        // long-press the first photo, then tap the third cell: it moves there
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.performItemClick(null, 2, 0);
        swap.findViewById(R.id.ivoption).performClick();
        // Only the start of the page screen is checked; by then alswap must already hold the new
        // order.
        Flow.next(swap, SCOTT_PageActivity.class);
        assertEquals(Arrays.asList(picked.get(1), picked.get(2), picked.get(0), picked.get(3), picked.get(4), picked.get(5)),
                SCOTT_Constant.alswap);
        // Arranging works on alswap and leaves the pick list in pick order.
        assertEquals(picked, SCOTT_GalleryActivity.alselected);
    }

    @Test
    public void theCrossOnASelectedPhotoRemovesIt() {
        Flow.tap(photos, 0);
        Flow.tap(photos, 1);
        String second = SCOTT_GalleryActivity.alselected.get(1);
        Flow.waitFor("the strip", 5000, () -> selected.getChildCount() == 2);
        // The cross on strip item 0 removes the first pick, so only the second remains.
        selected.getChildAt(0).findViewById(R.id.ivclose).performClick();
        assertEquals(Arrays.asList(second), SCOTT_GalleryActivity.alselected);
        // The photo's selected overlay hides only after the list rebinds, so it is polled.
        Flow.waitFor("the unmarked photo", 5000,
                () -> photos.getChildAt(0).findViewById(R.id.relselected).getVisibility() == View.GONE);
    }

    @Test
    public void aGalleryOpenedAgainStartsWithNoPicks() {
        Flow.tap(photos, 0);
        Flow.tap(photos, 1);
        ((ViewGroup) gallery.findViewById(R.id.lheader)).getChildAt(0).performClick();
        assertTrue(gallery.isFinishing());

        SCOTT_GalleryActivity again = Robolectric.buildActivity(SCOTT_GalleryActivity.class).setup().get();
        RecyclerView photos2 = again.findViewById(R.id.rcvphotos);
        Flow.waitFor("the folders", 10000, () -> photos2.getVisibility() == View.VISIBLE && photos2.getChildCount() > 0);
        // Two picks were left when the first gallery finished, yet the new one must show none and
        // no marks.
        assertEquals(0, SCOTT_GalleryActivity.alselected.size());
        assertEquals(View.GONE, photos2.getChildAt(0).findViewById(R.id.relselected).getVisibility());
        Flow.tap(photos2, 0);
        assertEquals(1, SCOTT_GalleryActivity.alselected.size());
        assertEquals(View.VISIBLE, again.findViewById(R.id.rcvselected).getVisibility());
    }

    @Test
    public void aDeviceWithoutPhotosShowsAnEmptyGallery() throws Exception {
        // An empty temporary directory as the media root gives a device with no pictures.
        MediaStoreStandIn.setRoot(Files.createTempDirectory("nophotos").toFile());
        SCOTT_GalleryActivity empty = Robolectric.buildActivity(SCOTT_GalleryActivity.class).setup().get();
        // With nothing to load, the hidden progress overlay is the only sign that loading ended.
        Flow.waitFor("the empty lists", 10000, () -> empty.findViewById(R.id.relpbar).getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rcvfolder)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rcvphotos)).getAdapter().getItemCount());
        empty.findViewById(R.id.ivoption).performClick();
        // Next with zero picks gives the same refusal as with three.
        assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
    }
}
