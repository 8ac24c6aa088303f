/*
 * Runs the final step end to end. Frames written into the working temp folder and a song copied
 * from raw resources become a video made by SCOTT_Play. The video is checked with the ffprobe and
 * ffmpeg command-line tools, which must be on the test machine's path. The first test pauses the
 * screen while the video is made and expects a notification, one saved 720 by 720 video with
 * audio, a cleared temp folder and working share buttons. The second blocks the output folder and
 * expects the video to still play and to survive done. The third lists, plays, shares and deletes
 * a saved video.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * The Robolectric application, used for working paths and system services.
     */
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void devices() {
        Flow.devices();
    }

    static String probe(File video) throws Exception {
        // Prints each stream's codec_type, width and height and the format duration as key=value
        // lines; stderr is merged in so errors appear in the output.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-show_entries", "format=duration", "-of", "default=nw=1", video.getPath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails the test with the whole output as the message.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    // the editor's output: count frames in the working folder's temp, each of another colour
    void frames(int count) throws Exception {
        File temp = new File(SCOTT_Helper.getPath(app), "temp");
        temp.mkdirs();
        Bitmap frame = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            // All three colour channels come from i*900 under an opaque alpha, so neighbouring
            // frames differ; frame 0 is pure black.
            frame.eraseColor(0xff000000 | (i * 900));
            // Files are named image0.jpg upward, the layout the page screen writes into temp.
            try (FileOutputStream out = new FileOutputStream(new File(temp, "image" + i + ".jpg"))) {
                frame.compress(Bitmap.CompressFormat.JPEG, 50, out);
            }
        }
    }

    @Test
    public void framesAndSongBecomeASavedVideoThatPlays() throws Exception {
        // the editor's 272 frames and the picked song
        frames(272);
        // The returned path of the song copy is what the video step reads from
        // SCOTT_Constant.audioPath.
        SCOTT_Constant.audioPath = SCOTT_AudioList.copyRAWtoSDCard(app, "night_tune", R.raw.night_tune);
        // from 0 means make a new video; opening one from the saved list sets it to 1, as the
        // third test checks.
        SCOTT_Constant.from = 0;

        // the user leaves before it is done: a notification tells when it is
        ActivityController<SCOTT_Play> controller = Robolectric.buildActivity(SCOTT_Play.class).setup();
        SCOTT_Play play = controller.get();
        assertEquals(View.VISIBLE, play.findViewById(R.id.linearProg).getVisibility());
        controller.pause();
        // The encode is real, so up to two minutes are allowed.
        Flow.waitFor("the video", 120000, () -> play.findViewById(R.id.linearVideo).getVisibility() == View.VISIBLE);
        controller.resume();

        File[] saved = new File(SCOTT_Helper.getOutputPath(app)).listFiles();
        // Exactly one file is in the output folder.
        assertEquals(1, saved.length);
        String info = probe(saved[0]);
        assertTrue(info, info.contains("codec_type=video\nwidth=720\nheight=720"));
        assertTrue(info, info.contains("codec_type=audio"));
        // The regex keeps only the number after duration=; for example, duration=32.500000 gives
        // 32.5.
        double seconds = Double.parseDouble(info.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        assertTrue(info, seconds > 31.5 && seconds < 34);
        assertFalse("the working folder is cleared", new File(SCOTT_Helper.getPath(app), "temp").exists());
        VideoView vv = play.findViewById(R.id.videoView);
        // The video view is given the saved file's absolute path.
        assertEquals(saved[0].getAbsolutePath(), shadowOf(vv).getVideoURIString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        // share to an installed app, to a missing one, and through the chooser
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Share");
        // Registers one installed share target whose activity accepts ACTION_SEND with any video
        // type.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        // With activity checks on, starting an intent no installed activity matches throws, and
        // the second share button reports that as a toast.
        shadowOf(play.getApplication()).checkActivities(true);
        play.findViewById(R.id.iv_whatsapp).performClick();
        Intent sent = shadowOf(play).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("video/*", sent.getType());
        assertEquals(Uri.parse("file:///" + saved[0].getAbsolutePath()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        play.findViewById(R.id.iv_facebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        // Checks off again, so the chooser start is recorded without resolving it.
        shadowOf(play.getApplication()).checkActivities(false);
        play.findViewById(R.id.ivshares).performClick();
        Intent chooser = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // more opens the saved videos; done goes home
        play.findViewById(R.id.ivoption).performClick();
        Flow.next(play, SCOTT_MyCreation.class);
        LinearLayout single = play.findViewById(R.id.linearsingle);
        // The last child of the single-video bar acts as done and opens home.
        single.getChildAt(single.getChildCount() - 1).performClick();
        Flow.next(play, SCOTT_Home.class);
        // Going home does not write a second copy.
        assertEquals("saved once", 1, new File(SCOTT_Helper.getOutputPath(app)).list().length);
    }

    @Test
    public void aVideoThatCannotBeSavedOutIsKeptAndPlayed() throws Exception {
        frames(34);
        SCOTT_Constant.audioPath = SCOTT_AudioList.copyRAWtoSDCard(app, "night_tune", R.raw.night_tune);
        SCOTT_Constant.from = 0;
        // the output folder cannot be made: a file stands in its place
        assertTrue(new File(app.getFilesDir(), "videos").createNewFile());

        SCOTT_Play play = Robolectric.buildActivity(SCOTT_Play.class).setup().get();
        Flow.waitFor("the video", 120000, () -> play.findViewById(R.id.linearVideo).getVisibility() == View.VISIBLE);
        // The path the player was given; it must be a real file even though the output folder
        // could not be made.
        File shown = new File(shadowOf((VideoView) play.findViewById(R.id.videoView)).getVideoURIString());
        assertTrue(shown.getPath(), shown.isFile());
        assertTrue(probe(shown).contains("codec_type=video"));
        LinearLayout single = play.findViewById(R.id.linearsingle);
        single.getChildAt(single.getChildCount() - 1).performClick();
        assertTrue("done keeps the only copy", shown.isFile());
    }

    @Test
    public void aSavedVideoIsListedPlayedSharedAndDeleted() throws Exception {
        SCOTT_MyCreation empty = Robolectric.buildActivity(SCOTT_MyCreation.class).setup().get();
        // With no saved videos, the empty-list text shows.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvnodata).getVisibility());

        File video = new File(SCOTT_Helper.getOutputPath(app), "1.mp4");
        // ffmpeg's lavfi test source writes a 2-second 720 by 720 clip at 5 frames a second
        // straight into the output folder.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=720x720:rate=5:duration=2",
                "-pix_fmt", "yuv420p", video.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        SCOTT_Constant.from = 0;
        SCOTT_MyCreation list = Robolectric.buildActivity(SCOTT_MyCreation.class).setup().get();
        GridView grid = list.findViewById(R.id.gvvideo);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.tvnodata).getVisibility());
        // populateItems lays out the grid so that child 0 exists.
        shadowOf(grid).populateItems();
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.ivlist);
        // The thumbnail is set after the grid shows, so it is polled for.
        Flow.waitFor("the thumbnail", 20000, () -> thumb.getDrawable() != null);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SCOTT_Play play = Flow.next(list, SCOTT_Play.class);
        // Opening from the list sets from to 1, and the play screen then shows the existing file
        // with its delete and share bar.
        assertEquals(1, SCOTT_Constant.from);
        assertEquals(View.VISIBLE, play.findViewById(R.id.linearVideo).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.lineards).getVisibility());
        assertEquals(video.getAbsolutePath(), shadowOf((VideoView) play.findViewById(R.id.videoView)).getVideoURIString());
        // Still one file: playing a saved video writes nothing new.
        assertTrue("not a new encode", video.exists() && new File(SCOTT_Helper.getOutputPath(app)).list().length == 1);

        play.findViewById(R.id.ivshare).performClick();
        Intent chooser = shadowOf(play).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///" + video.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // back returns to the list
        play.findViewById(R.id.ivback).performClick();
        assertTrue(play.isFinishing());

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SCOTT_Play again = Flow.next(list, SCOTT_Play.class);
        // A second play screen deletes the file; the first, still open, then finds it gone and
        // reports that.
        again.findViewById(R.id.ivdelete).performClick();
        assertFalse(video.exists());
        assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        play.findViewById(R.id.ivdelete).performClick();
        assertEquals("Sorry,Video not Exist", ShadowToast.getTextOfLatestToast());
    }
}
