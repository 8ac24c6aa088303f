/*
 * Robolectric tests of the song and editor screens, from picking a song to rendering frames. The
 * first test works the song list: preview play and pause per row, releasing the old player when
 * another song is previewed, and, on picking a row, filling the shared SCOTT_Constant fields with
 * lyrics, audio index and copied track before the editor opens. The second seeds the state that
 * step leaves (eight blurred slide files and a song with lyrics) through slidesAndSong, opens the
 * editor and checks the preview's lyric split and timing. It then changes font, colours and
 * position while frames render in the background, and checks by pixel counts that the written
 * frames carry the final style.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_AudioRawAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;

@RunWith(RobolectricTestRunner.class)
public class SongEditorTest {
    /**
     * The slides' fill colour; lyricPixels measures distance from it to tell slide pixels from
     * drawn text.
     */
    static final int SLIDE = Color.rgb(30, 60, 200);

    /**
     * Runs before each test, so both start with the same setup.
     */
    @Before
    public void devices() {
        Flow.devices();
    }

    /**
     * Reads, through Robolectric's shadow, which drawable resource the row's play/pause button
     * shows.
     */
    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ivgo)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPickedSongGivesTheEditorItsLyricsAndTrack() throws Exception {
        SCOTT_AudioList songs = Robolectric.buildActivity(SCOTT_AudioList.class).setup().get();
        ListView list = songs.findViewById(R.id.lvsongs);
        // populateItems lays out the ListView's rows so getChildAt returns them; it is repeated
        // after each click because the rows are bound again.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        assertEquals("Morning tune", ((TextView) list.getChildAt(0).findViewById(R.id.tvlist)).getText().toString());
        assertEquals("Night tune", ((TextView) list.getChildAt(1).findViewById(R.id.tvlist)).getText().toString());

        // preview: play, pause, then switch to the other song
        list.getChildAt(0).findViewById(R.id.ivgo).performClick();
        shadowOf(list).populateItems();
        assertEquals(R.drawable.pause, icon(list.getChildAt(0)));
        list.getChildAt(0).findViewById(R.id.ivgo).performClick();
        shadowOf(list).populateItems();
        assertEquals(R.drawable.play, icon(list.getChildAt(0)));
        // The adapter's player is private, so it is read by reflection to check later that
        // switching songs ends it.
        Field player = SCOTT_AudioRawAdapter.class.getDeclaredField("mp");
        player.setAccessible(true);
        MediaPlayer first = (MediaPlayer) player.get(songs.adapter);
        list.getChildAt(1).findViewById(R.id.ivgo).performClick();
        shadowOf(list).populateItems();
        assertEquals(R.drawable.play, icon(list.getChildAt(0)));
        assertEquals(R.drawable.pause, icon(list.getChildAt(1)));
        // END is the state of a released player, so previewing the second song frees the first
        // one's player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // Clicking row 1 starts loading: the progress bar shows until the editor activity is
        // started, then hides.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(View.VISIBLE, songs.findViewById(R.id.relpbar).getVisibility());
        Flow.waitFor("the editor", 10000, () -> shadowOf(songs).peekNextStartedActivity() != null);
        assertEquals(View.GONE, songs.findViewById(R.id.relpbar).getVisibility());
        assertEquals(8, SCOTT_Constant.allyrics.size());
        assertEquals("The stars are out. Come and see", SCOTT_Constant.allyrics.get(0));
        // selectedAudio holds the position of the clicked row.
        assertEquals(1, SCOTT_Constant.selectedAudio);
        File track = new File(SCOTT_Helper.getPath(songs), "audio/night_tune.mp3");
        assertEquals(track.getAbsolutePath(), SCOTT_Constant.audioPath);
        try (InputStream raw = songs.getResources().openRawResource(R.raw.night_tune)) {
            // The copied track must match the raw resource byte for byte.
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(track.toPath()));
        }
        assertEquals(SCOTT_EditVideo.class.getName(), shadowOf(songs).getNextStartedActivity().getComponent().getClassName());
    }

    /** The pages step's output: 8 blurred slides, and a song picked with its lyrics. */
    static void slidesAndSong() throws Exception {
        File blur = new File(SCOTT_Helper.getPath(RuntimeEnvironment.getApplication()), "Blur");
        blur.mkdirs();
        // The list is static, so it is cleared first to hold exactly the eight paths added here.
        SCOTT_PageActivity.alBlurPath.clear();
        Bitmap slide = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        slide.eraseColor(SLIDE);
        for (int i = 0; i < 8; i++) {
            File f = new File(blur, "image" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                // JPEG at quality 90 shifts colours slightly, which is why lyricPixels allows a
                // margin around SLIDE.
                slide.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            SCOTT_PageActivity.alBlurPath.add(f.getAbsolutePath());
        }
        // The first line has a '.', so the editor splits it across two text views; the second has
        // none.
        SCOTT_Constant.allyrics = new ArrayList<>(Arrays.asList("Wake up. The sun is here", "Open the window wide",
                "Line three", "Line four", "Line five", "Line six", "Line seven", "Line eight"));
        SCOTT_Constant.audioPath = SCOTT_AudioList.copyRAWtoSDCard(RuntimeEnvironment.getApplication(), "morning_tune", R.raw.morning_tune);
    }

    // pixels of a frame that are not the slide's colour, in its top half, and that are the green
    // lyrics in its bottom half
    static int[] lyricPixels(File frame) {
        Bitmap b = BitmapFactory.decodeFile(frame.getPath());
        assertEquals(720, b.getWidth());
        assertEquals(720, b.getHeight());
        // counts[0] is off-colour pixels in the top half, counts[1] green pixels in the bottom
        // half.
        int[] counts = new int[2];
        // Sampling every third pixel checks a 240 by 240 grid, 120 rows in each half.
        for (int y = 0; y < 720; y += 3) {
            for (int x = 0; x < 720; x += 3) {
                int c = b.getPixel(x, y);
                // A pixel is off-colour when the sum of its channel distances from (30, 60, 200)
                // exceeds 60, so JPEG noise is not counted.
                if (y < 360 && Math.abs(Color.red(c) - 30) + Math.abs(Color.green(c) - 60) + Math.abs(Color.blue(c) - 200) > 60) {
                    counts[0]++;
                }
                // Green means a green channel above 180 with red and blue under 100.
                if (y >= 360 && Color.green(c) > 180 && Color.red(c) < 100 && Color.blue(c) < 100) {
                    counts[1]++;
                }
            }
        }
        return counts;
    }

    @Test
    public void theEditorShowsTheSlidesAndRendersAllFramesInTheLastStyle() throws Exception {
        slidesAndSong();
        SCOTT_EditVideo editor = Robolectric.buildActivity(SCOTT_EditVideo.class).setup().get();
        TextView lyrics = editor.findViewById(R.id.tvlyrics), lyrics2 = editor.findViewById(R.id.tvlyrics2);
        // The lyric text is empty until the preview shows the first slide.
        Flow.waitFor("the first slide", 5000, () -> lyrics.getText().length() > 0);
        // a line is split at its last '.'
        assertEquals("Wake up.", lyrics.getText().toString());
        assertEquals(" The sun is here", lyrics2.getText().toString());
        assertEquals(View.VISIBLE, lyrics2.getVisibility());
        assertTrue(editor.mp.isPlaying());
        // The second line has no '.', so the second text view is hidden.
        Flow.waitFor("the second slide", 6000, () -> lyrics.getText().toString().equals("Open the window wide"));
        assertEquals(View.GONE, lyrics2.getVisibility());

        // play/pause stops and restarts the preview
        editor.findViewById(R.id.ivplay).performClick();
        assertFalse(editor.mp.isPlaying());
        editor.findViewById(R.id.ivplay).performClick();
        // Resuming starts the preview again from the first line.
        Flow.waitFor("the preview again", 2000, () -> lyrics.getText().toString().equals("Wake up."));

        // the style changes while frames are being rendered: font, green text on white, bottom right
        File temp = new File(SCOTT_Helper.getPath(editor), "temp");
        // Frames are written as imageN.jpg in the temp folder; waiting for image40 makes the style
        // changes land mid-render.
        Flow.waitFor("the first frames", 60000, () -> new File(temp, "image40.jpg").exists());
        editor.findViewById(R.id.ivfont).performClick();
        ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.spinlist);
        assertEquals(4, fonts.getAdapter().getCount());
        Typeface before = lyrics.getTypeface();
        // Position 2 of the four fonts is expected to be "font3", and the text view must get a new
        // Typeface.
        fonts.performItemClick(null, 2, 0);
        assertEquals("font3", SCOTT_Constant.fontname);
        assertNotSame(before, lyrics.getTypeface());

        editor.findViewById(R.id.ivtcolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<SeekBar> bars = new ArrayList<>();
        Flow.collectBars((ViewGroup) picker.getWindow().getDecorView(), bars);
        // Hue 120 and full saturation, with value left as it is, are expected to give Color.GREEN.
        bars.get(0).setProgress(120);
        bars.get(1).setProgress(100);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("the text colour", 2000, () -> lyrics.getCurrentTextColor() == Color.GREEN);
        editor.findViewById(R.id.ivbcolor).performClick();
        AlertDialog background = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the background picker unchanged is expected to give white.
        background.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor("the background", 2000, () -> ((ColorDrawable) lyrics.getBackground()).getColor() == Color.WHITE);

        editor.findViewById(R.id.ivtextpos).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.linearPos).getVisibility());
        editor.findViewById(R.id.ivbright).performClick();
        // Picking bottom right shows its pressed icon while top left keeps its plain one.
        assertEquals(R.drawable.b_rgt_press, shadowOf(((ImageView) editor.findViewById(R.id.ivbright)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.t_left, shadowOf(((ImageView) editor.findViewById(R.id.ivtleft)).getDrawable()).getCreatedFromResId());

        // next waits for the rendering, then opens the video screen
        editor.findViewById(R.id.ivoption).performClick();
        // The progress bar shows while next waits for the frames to finish.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.relpbar).getVisibility());
        Flow.waitFor("all frames", 180000, () -> shadowOf(editor).peekNextStartedActivity() != null);
        // 272 frames are 8 slides of 34 frames each.
        assertEquals(272, temp.list().length);
        // the last frame of a slide, when its lyrics have slid in
        for (int i : new int[]{33, 67, 271}) {
            int[] pixels = lyricPixels(new File(temp, "image" + i + ".jpg"));
            assertTrue("frame " + i + " has its green lyrics at the bottom: " + pixels[1], pixels[1] > 20);
            // Nothing is drawn in the top half, so the bottom-right position took effect.
            assertEquals("frame " + i + " top", 0, pixels[0]);
        }
        assertEquals(0, SCOTT_Constant.from);
        // Four seconds per slide.
        assertEquals(4, SCOTT_Constant.slideSeconds);
        Flow.next(editor, SCOTT_Play.class);
    }
}
