/*
 * Exercises the page screen, which gets the six arranged photos through SCOTT_Constant.alswap. It
 * covers the start and end page fragments, the next step that writes slides and transition frames,
 * page choice, stickers and text, and replacing a page with a picked picture. Setup fills the
 * static photo list itself and resets the static page choices of SCOTT_Start and SCOTT_End, so
 * each test starts from page 0 whatever ran before. Colours are compared at one sample point,
 * allowing less than 40 of difference per channel, so that JPEG and blur changes pass.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.frag.SCOTT_End;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.frag.SCOTT_Start;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    SCOTT_PageActivity page;
    View start, end;

    @Before
    public void open() {
        Flow.devices();
        SCOTT_Start.selected = 0;
        SCOTT_End.selected = 0;
        // the arranged photos: the five of Camera, then one of Holidays
        SCOTT_Constant.alswap = new ArrayList<>();
        for (String name : new String[]{"Camera/cam1", "Camera/cam2", "Camera/cam3", "Camera/cam4", "Camera/cam5", "Holidays/hol1"}) {
            SCOTT_Constant.alswap.add(new File("stubs/test/pictures/" + name + ".jpg").getAbsolutePath());
        }
        page = Robolectric.buildActivity(SCOTT_PageActivity.class).setup().get();
        // Fragment 0 is the start page and fragment 1 the end page, matching pager items 0 and 1
        // used below.
        start = page.getSupportFragmentManager().getFragments().get(0).getView();
        end = page.getSupportFragmentManager().getFragments().get(1).getView();
        // Both page images load after setup, and the tests read them, so each is waited for.
        Flow.waitFor("the pages", 5000, () -> ((ImageView) start.findViewById(R.id.ivsedit)).getDrawable() != null
                && ((ImageView) end.findViewById(R.id.iveedit)).getDrawable() != null);
    }

    // a point of the picture away from its centred label
    static int colorOf(Bitmap b) {
        // A quarter in from the top left, e.g. pixel (180, 180) of a 720 by 720 slide.
        return b.getPixel(b.getWidth() / 4, b.getHeight() / 4);
    }

    /**
     * True when red, green and blue each differ by less than 40; alpha is not compared.
     */
    static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    @Test
    public void nextWritesEightBlurredSlidesAndTheTransitionsThenOpensTheSongs() {
        page.findViewById(R.id.ivoption).performClick();
        // peek leaves the started intent in place, so Flow.next below can still take and check it;
        // slide writing gets up to a minute.
        Flow.waitFor("the song list", 60000, () -> shadowOf(page).peekNextStartedActivity() != null);
        Flow.next(page, SCOTT_AudioList.class);

        File blur = new File(SCOTT_Helper.getPath(page), "Blur");
        // Eight slides: the six photos at 1 to 6, plus slides 0 and 7 on either side.
        assertEquals(8, SCOTT_PageActivity.alBlurPath.size());
        Bitmap[] slides = new Bitmap[8];
        for (int i = 0; i < 8; i++) {
            slides[i] = BitmapFactory.decodeFile(new File(blur, "image" + i + ".jpg").getPath());
            assertEquals(720, slides[i].getWidth());
            assertEquals(720, slides[i].getHeight());
        }
        // slides 1..6 are the photos in the arranged order (cam1 is red, hol1 teal)
        assertTrue(near(Color.parseColor("#E53935"), colorOf(slides[1])));
        assertTrue(near(Color.parseColor("#00897B"), colorOf(slides[6])));

        // 7 transitions of 22 frames: each ends on the next slide
        File temp = new File(SCOTT_Helper.getPath(page), "temp");
        // The frames are counted only after every AsyncTask started so far has run.
        Flow.afterBackgroundWork(120000);
        // 7 pairs times 22 frames gives 154 files.
        assertEquals(154, temp.list().length);
        for (int pair = 0; pair < 7; pair++) {
            // Transition p spans files p*22 to p*22+21; for p = 2 that is image44 to image65.
            Bitmap first = BitmapFactory.decodeFile(new File(temp, "image" + (pair * 22) + ".jpg").getPath());
            Bitmap last = BitmapFactory.decodeFile(new File(temp, "image" + (pair * 22 + 21) + ".jpg").getPath());
            assertTrue("pair " + pair, near(colorOf(slides[pair + 1]), colorOf(last)));
            // The first frame must differ in colour from the last, unless the two slides
            // themselves are near in colour and no change could be seen.
            assertTrue("pair " + pair, !near(colorOf(first), colorOf(last)) || near(colorOf(slides[pair]), colorOf(slides[pair + 1])));
        }
    }

    @Test
    public void aMissingFramesFolderStillOpensTheSongsAndNextAgainMakesTheSameSlides() {
        File temp = new File(SCOTT_Helper.getPath(page), "temp");
        page.findViewById(R.id.ivoption).performClick();
        // The frames folder is removed right after next is pressed, while that run's work may
        // still be going.
        SCOTT_Helper.deleteFolder(temp);
        Flow.waitFor("the song list", 60000, () -> shadowOf(page).peekNextStartedActivity() != null);
        Flow.afterBackgroundWork(120000);
        // The run that lost its folder does not make it again.
        assertFalse(temp.exists());

        // back from the songs, next again
        shadowOf(page).getNextStartedActivity();
        page.findViewById(R.id.ivoption).performClick();
        Flow.waitFor("the song list", 60000, () -> shadowOf(page).peekNextStartedActivity() != null);
        Flow.afterBackgroundWork(120000);
        // A second next keeps six photos and eight slides, so nothing is appended twice.
        assertEquals(6, SCOTT_Constant.alswap.size());
        assertEquals(8, SCOTT_PageActivity.alBlurPath.size());
        // The second run writes the full 154 frames again.
        assertEquals(154, temp.list().length);
    }

    @Test
    public void tabsAndPageStripsChooseTheStartAndEndPages() {
        ViewPager pager = page.findViewById(R.id.viewpager);
        page.findViewById(R.id.ivend).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The tab icons follow the choice: end shows its selected drawable and start its
        // unselected one.
        assertEquals(R.drawable.end_page_selected, shadowOf(((ImageView) page.findViewById(R.id.ivend)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.start_page_unselected, shadowOf(((ImageView) page.findViewById(R.id.ivstart)).getDrawable()).getCreatedFromResId());
        page.findViewById(R.id.ivstart).performClick();
        assertEquals(0, pager.getCurrentItem());

        // the third start page is chosen, and the end page of the same position with it
        RecyclerView pages = start.findViewById(R.id.rcvpage);
        // The strip offers three pages.
        Flow.waitFor("the page strip", 5000, () -> pages.getChildCount() == 3);
        // Tapping the third thumbnail sets both static choices to 2 and marks only that item.
        pages.getChildAt(2).findViewById(R.id.ivpage).performClick();
        Flow.waitFor("the marks", 5000, () -> pages.getChildAt(2).findViewById(R.id.tvpage).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pages.getChildAt(0).findViewById(R.id.tvpage).getVisibility());
        assertEquals(2, SCOTT_Start.selected);
        assertEquals(2, SCOTT_End.selected);
        // A copy of the shown end image is compared with asset endd at index 2, showing the end
        // page followed the start choice.
        Bitmap shown = Bitmap.createBitmap(((android.graphics.drawable.BitmapDrawable) ((ImageView) end.findViewById(R.id.iveedit)).getDrawable()).getBitmap());
        Bitmap end3 = SCOTT_Helper.getImageFromAsset(page, "endd", 2);
        assertTrue(near(colorOf(end3), colorOf(shown)));
    }

    @Test
    public void stickersAndTextsAreAddedAndATapTwiceRemovesThem() {
        FrameLayout fin = start.findViewById(R.id.framein);
        int before = fin.getChildCount();
        View buttons = start.findViewById(R.id.l4btn);
        buttons.findViewById(R.id.ivsticker).performClick();
        RecyclerView stickers = start.findViewById(R.id.rcvsticker);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        Flow.waitFor("the stickers", 5000, () -> stickers.getChildCount() > 0);
        stickers.getChildAt(0).findViewById(R.id.ivsticker).performClick();
        // Each sticker pick adds one child view to the start page's frame.
        assertEquals(before + 1, fin.getChildCount());
        View sticker = fin.getChildAt(before);
        // Two taps on the placed sticker remove it, so the frame is back to its first child count.
        sticker.performClick();
        sticker.performClick();
        assertEquals(before, fin.getChildCount());

        buttons.findViewById(R.id.ivtext).performClick();
        assertEquals(View.VISIBLE, start.findViewById(R.id.lineartext).getVisibility());
        // Opening the text panel hides the sticker list.
        assertEquals(View.GONE, stickers.getVisibility());
        start.findViewById(R.id.ivdone).performClick();
        // Done with an empty field only warns and adds nothing.
        assertEquals("No text to add", ShadowToast.getTextOfLatestToast());

        // colour and font, then the text is added as a picture
        EditText text = start.findViewById(R.id.ettext);
        start.findViewById(R.id.ivcolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker as it opened sets the text colour to black.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("the colour", 2000, () -> !picker.isShowing());
        assertEquals(Color.BLACK, text.getCurrentTextColor());
        start.findViewById(R.id.ivfont).performClick();
        ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.spinlist);
        // Robolectric does not lay out the dialog's list, so populateItems creates its rows before
        // the click.
        shadowOf(fonts).populateItems();
        android.graphics.Typeface before2 = text.getTypeface();
        // Item 1 is the second font: its name, font2, is stored in SCOTT_Constant.fontname and the
        // field's typeface changes.
        fonts.performItemClick(null, 1, 0);
        assertEquals("font2", SCOTT_Constant.fontname);
        assertNotSame(before2, text.getTypeface());
        text.setText("Hello");
        // Done turns the text into an image child of the frame and empties the field.
        start.findViewById(R.id.ivdone).performClick();
        assertEquals(before + 1, fin.getChildCount());
        assertEquals("", text.getText().toString());
        assertNotNull(((ImageView) fin.getChildAt(before)).getDrawable());
    }

    @Test
    public void aPickedPictureReplacesThePage() {
        start.findViewById(R.id.ivgallery).performClick();
        // The gallery button asks for a picture through a chooser; the result is fed back as
        // media-store image id 1.
        Intent request = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, request.getAction());
        Intent pick = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, pick);
        // The page choice becomes -1 once the picked picture is applied, which is what the wait
        // polls.
        Flow.waitFor("the picked picture", 5000, () -> SCOTT_Start.selected == -1);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) start.findViewById(R.id.ivsedit)).getDrawable()).getBitmap();
        // The shown picture samples as the same red as cam1.
        assertTrue(near(Color.parseColor("#E53935"), colorOf(shown)));
        // The frame over the page still has at least one child after the swap.
        assertTrue(((ViewGroup) start.findViewById(R.id.framein)).getChildCount() > 0);
    }
}
