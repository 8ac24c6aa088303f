package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util;

import android.graphics.Bitmap;

import java.util.ArrayList;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;

/**
 * Values shared between the screens of one video: the picked photos, the song and its lyrics,
 * the video size and the fonts.
 */
public class SCOTT_Constant {

    // start page + these photos + end page make the 8 slides of a video
    public static int allowedImages = 6;

    public static int VIDEO_WIDTH = 720;
    public static int VIDEO_HEIGHT = 720;
    public static String videoName = "lyrical_video";

    // seconds each slide is shown
    public static int slideSeconds;
    // 0 makes a new video from the temp frames, 1 plays a saved one
    public static int from = 0;

    public static String audioPath;
    public static int selectedAudio;
    public static ArrayList<String> allyrics = new ArrayList<>();
    public static ArrayList<String> alswap = new ArrayList<>();

    // the bundled songs, in the order of R.raw's fields
    public static int[] audioId = {R.raw.morning_tune, R.raw.night_tune};

    // asset fonts, each read as fonts/<name>.ttf
    public static String[] font = {"font1", "font2", "font3", "font4"};
    public static String fontname;

    public static Bitmap frame;

    public static ArrayList<SCOTT_Song> aldata = new ArrayList<>();
}
