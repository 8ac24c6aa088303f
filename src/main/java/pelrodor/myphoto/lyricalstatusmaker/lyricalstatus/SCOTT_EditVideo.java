/*
 * Runs a lyric-slideshow editor: it previews the images in the Blur folder, one lyric per slide,
 * over the chosen audio track, and lets the user restyle the lyric text (font, colors, corner
 * position). Every style change is applied to a second set of views, and ImageCreator captures
 * that set's container on a background thread. FrameImageSaver then writes each 34-frame batch as
 * JPEGs into the temp folder. The two tasks chain through callbacks for eight batches, and any
 * restyle cancels them, wipes temp and restarts from frame 0. Once all batches exist and the user
 * has asked to continue, the slide duration is published and the player screen opens.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_ListViewAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.color.SCOTT_AmbilWarnaDialog;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.imageUtil.SCOTT_ScalingUtilities;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_AudioMovieMaker;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_FirstMovieMaker;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Holds two parallel view sets: the visible preview (ivmain, tvlyrics, relcapture) and the
 * h-suffixed copies that become video frames. Every styling handler updates both so the saved
 * frames match what the user sees.
 */
public class SCOTT_EditVideo extends AppCompatActivity {
    Context context;
    int width, height;
    LinearLayout llyrics, lpos, llyricsh, l4btn, lbottom;
    RelativeLayout relpbar;
    public static RelativeLayout relcapture, relcaptureh;
    RelativeLayout reliv, lheader;
    View vspace, vspaceh;
    ImageCreator icreator;
    FrameImageSaver fisaver;
    public static ImageView ivmain, ivmainh;
    TextView tvlyrics, tvlyrics2, tvlyricsh, tvlyrics2h, header;
    MediaPlayer mp;
    /**
     * Seconds each slide stays on screen. startPreview multiplies it by 1000 for the handler
     * delay, and onImagesCreated publishes it to SCOTT_Constant for the player.
     */
    int slideSeconds = 4;
    Handler handler;
    Runnable runnable;
    /**
     * count is the number of finished 34-frame batches and doubles as the slide the next batch
     * renders. index is the preview's next slide, and image_count is the next frame number to
     * write in temp.
     */
    int count, index, image_count;
    /**
     * Set once all eight batches are saved; option() then opens the player at once instead of
     * waiting for the last saver callback.
     */
    boolean finishedAllWork;
    ImageView ivplay, ivmore, ivpos, ivfont, ivtc, ivbc, ivtl, ivtr, ivbl, ivbr;
    /**
     * 1 while the preview runs and 0 once it is stopped; play() toggles on this value.
     */
    int playing = 1;
    Typeface externalFont;
    String audioPath;
    /**
     * Set by every restyle just before startCache(0), telling it to cancel running tasks and wipe
     * the cached frames first.
     */
    Boolean clicked;
    public static ArrayList<String> alBlurPath = new ArrayList<>();
    public static ArrayList<String> allyrics = new ArrayList<>();
    public static int def = 0;
    int relwidth, relheight;
    /**
     * Folder of slide images named image<N>.jpg, read by both the preview and the frame capture.
     */
    static File blurDir;
    Animation animation, animation2, animation3, animation4;
    int text_color, bg_color;
    FFmpeg ffmpeg;
    public static View vblack;
    int framePos;
    long vduration;
    Timer mTimer1;
    public static boolean savefb = false;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context lets the Calligraphy library apply custom fonts to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scott_myphoto_statusmaker_activity_edit_video);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The screen stays on while the preview and the multi-second caching batches run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context = this;
        lheader = findViewById(R.id.lheader);
        header = findViewById(R.id.my_header_text);
        ivmore = findViewById(R.id.ivoption);
        ivmain = findViewById(R.id.ivedit);
        llyrics = findViewById(R.id.linearlyrics);
        tvlyrics = findViewById(R.id.tvlyrics);
        tvlyrics2 = findViewById(R.id.tvlyrics2);
        relcapture = findViewById(R.id.relcapture);
        relpbar = findViewById(R.id.relpbar);
        reliv = findViewById(R.id.reliv);
        ivplay = findViewById(R.id.ivplay);
        vblack = findViewById(R.id.viewblack);
        lpos = findViewById(R.id.linearPos);
        lbottom = findViewById(R.id.linearbottom);
        l4btn = findViewById(R.id.linear4btn);
        ivpos = findViewById(R.id.ivtextpos);
        ivfont = findViewById(R.id.ivfont);
        ivtc = findViewById(R.id.ivtcolor);
        ivbc = findViewById(R.id.ivbcolor);
        ivtl = findViewById(R.id.ivtleft);
        ivtr = findViewById(R.id.ivtright);
        ivbl = findViewById(R.id.ivbleft);
        ivbr = findViewById(R.id.ivbright);
        vspace = findViewById(R.id.vspace);
        vspaceh = findViewById(R.id.vspaceh);

        ivmainh = findViewById(R.id.ivedithidden);
        llyricsh = findViewById(R.id.linearlyricshidden);
        tvlyricsh = findViewById(R.id.tvlyricshidden);
        tvlyrics2h = findViewById(R.id.tvlyrics2hidden);
        relcaptureh = findViewById(R.id.relcaphidden);

        // Screen pixel size. forUI scales every dimension from a 1080 × 1920 reference; for
        // example, a 720-px-wide screen gets 100 * 720 / 1080 = 66 px of side padding.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        // Sizes are set before init, whose posted runnable reads the laid-out size of relcapture.
        forUI();
        init();
    }

    private void forUI() {
        LinearLayout.LayoutParams parimv, parbtn;
        // For 720-wide output the image area is a square as tall as the screen is wide. Otherwise
        // it takes the leftover height by weight 1 and the bottom bar wraps its content.
        if (SCOTT_Constant.VIDEO_WIDTH == 720) {
            parimv = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width);
            parbtn = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            parimv = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            parimv.weight = 1;
            parbtn = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        parimv.setMargins(0, height * 20 / 1920, 0, 0);
        reliv.setLayoutParams(parimv);
        reliv.setPadding(0, height * 11 / 1920, 0, height * 11 / 1920);
        lbottom.setLayoutParams(parbtn);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width * 126 / 1080, width * 126 / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Lyrics start in the top-left corner, matching changePos(0) in init; both view sets share
        // this one params object.
        RelativeLayout.LayoutParams layoutParamslyrics = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamslyrics.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParamslyrics.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        llyrics.setLayoutParams(layoutParamslyrics);
        llyricsh.setLayoutParams(layoutParamslyrics);

        // The 100/1080 padding sits on the side away from the anchor; the corner handlers move it
        // when the anchor changes.
        llyrics.setPadding(0, height * 20 / 1920, width * 100 / 1080, 0);
        llyricsh.setPadding(0, height * 20 / 1920, width * 100 / 1080, 0);

        LinearLayout.LayoutParams parvspace = new LinearLayout.LayoutParams(width * 2 / 1080, height * 20 / 1920);
        vspace.setLayoutParams(parvspace);
        vspaceh.setLayoutParams(parvspace);

        // Equal 10/1080 padding on every side of each lyric box, so a background color shows as a
        // margin around the text.
        tvlyrics2.setPadding(width * 10 / 1080, width * 10 / 1080, width * 10 / 1080, width * 10 / 1080);
        tvlyrics2h.setPadding(width * 10 / 1080, width * 10 / 1080, width * 10 / 1080, width * 10 / 1080);
        tvlyrics.setPadding(width * 10 / 1080, width * 10 / 1080, width * 10 / 1080, width * 10 / 1080);
        tvlyricsh.setPadding(width * 10 / 1080, width * 10 / 1080, width * 10 / 1080, width * 10 / 1080);

    }

    private void init() {
        header.setText(R.string.editvideo);
        loadFFmpeg();
        // Starting colors. The color dialogs open with these and write the picked value back.
        text_color = getResources().getColor(R.color.white);
        bg_color = getResources().getColor(R.color.whitetrans);
        clicked = false;
        finishedAllWork = false;
        // Slide and lyric lists come from other screens through static fields. Slide k of the
        // preview shows image k from blurDir with allyrics entry k.
        alBlurPath = SCOTT_PageActivity.alBlurPath;
        allyrics = SCOTT_Constant.allyrics;
        blurDir = new File(SCOTT_Helper.getPath(context), "Blur");
        animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation2 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation3 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation4 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        // Highlights the top-left button, matching the initial lyric placement from forUI.
        changePos(0);
        index = 0;

        // The player is prepared here so the first preview tick can start it right away; a failed
        // prepare is only logged.
        mp = new MediaPlayer();
        if (SCOTT_Constant.audioPath != null) {
            audioPath = SCOTT_Constant.audioPath;
            try {
                mp.reset();
                mp.setDataSource(audioPath);
                mp.prepare();
            } catch (Exception e) {
                SCOTT_Helper.showLog("EEE", e.toString());
            }
        }
        index = 0;

        // Posting defers this until relcapture has been laid out, so getWidth and getHeight return
        // its measured size.
        relcapture.post(new Runnable() {
            @Override
            public void run() {
                relheight = relcapture.getHeight();
                relwidth = relcapture.getWidth();

                // image0.jpg is scaled to fit the measured area, and both capture containers take
                // its size, so preview and captured frames share one aspect ratio. The lyric box
                // gets half that height, so it fills either the upper or the lower half.
                Bitmap bd = BitmapFactory.decodeFile(blurDir.getAbsolutePath() + "/image0" + ".jpg");
                bd = SCOTT_Helper.getBitmapResize(context, bd, relwidth, relheight);
                relcapture.getLayoutParams().width = bd.getWidth();
                relcapture.getLayoutParams().height = bd.getHeight();

                relcaptureh.getLayoutParams().width = bd.getWidth();
                relcaptureh.getLayoutParams().height = bd.getHeight();

                llyrics.getLayoutParams().height = bd.getHeight() / 2;
                llyricsh.getLayoutParams().height = bd.getHeight() / 2;

                // Preview and caching begin only here, once both containers have been given the
                // size of image0.
                startPreview();
                setListeners();
            }
        });
    }

    /**
     * Clears the batch counters and starts caching from frame 0; clicked is false, so nothing is
     * wiped first.
     */
    private void setListeners() {
        count = 0;
        image_count = 0;
        clicked = false;
        finishedAllWork = false;
        startCache(image_count);
    }

    /**
     * Shows one slide per tick. The runnable is posted at once, then reposts itself every
     * slideSeconds * 1000 ms until every entry of alBlurPath has been shown, and the tick after
     * the last slide stops playback. Every caller is on the main thread, so the inner
     * runOnUiThread runs immediately and reads index before it is incremented. Example: 3 slides
     * at 4 s appear at 0, 4 and 8 s, and playback stops at 12 s.
     */
    public void startPreview() {
        index = 0;
        // 4 seconds a slide gives a 4000 ms delay between slides.
        final int slideDelay = slideSeconds * 1000;
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                if (index < alBlurPath.size()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvlyrics.clearAnimation();
                            tvlyrics2.clearAnimation();
                            tvlyrics2.setText("");
                            tvlyrics2.setVisibility(View.GONE);
                            ivmain.setImageURI(Uri.parse(blurDir.getAbsolutePath() + "/image" + index + ".jpg"));
                            setLyrics(allyrics.get(index));
                            ivplay.setImageResource(R.drawable.btn_editpause);
                        }
                    });
                    // Audio is started on the first tick and keeps running across later ticks.
                    if (!mp.isPlaying())
                        mp.start();
                    index++;
                    playing = 1;
                    Log.d("fps", slideSeconds + "");
                    Log.d("1000fps", slideDelay + "");
                    handler.postDelayed(this, slideDelay);
                } else {
                    index = 0;
                    stopPreview();
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }

    /**
     * Does nothing until startPreview has created the handler. A MediaPlayer cannot start again
     * after stop() until it is prepared again, so the track is reset and re-prepared here, and the
     * next preview plays the audio from the beginning. Removing the callbacks drops the pending
     * tick, so no slide advances after the stop.
     */
    public void stopPreview() {
        if (handler != null && runnable != null) {
            if (mp.isPlaying()) {
                mp.stop();
                if (SCOTT_Constant.audioPath != null) {
                    audioPath = SCOTT_Constant.audioPath;
                    try {
                        mp.reset();
                        mp.setDataSource(audioPath);
                        mp.prepare();
                    } catch (Exception e) {
                        SCOTT_Helper.showLog("EEE", e.toString());
                    }
                }
            }
            playing = 0;
            ivplay.setImageResource(R.drawable.btn_editplay);
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Splits a lyric at its last period. The text up to and including the period goes into
     * tvlyrics, and the rest goes into tvlyrics2, which gets its own slide-in. Example: "Hi. Bye"
     * gives "Hi." and " Bye". "Hi." or text with no period stays whole in tvlyrics, and tvlyrics2
     * is hidden.
     */
    private void setLyrics(String lyrics) {
        if (lyrics.contains(".")) {
            int pos = lyrics.lastIndexOf(".");
            if (pos + 1 == lyrics.length()) {
                tvlyrics.setText(lyrics);
                tvlyrics2.setVisibility(View.GONE);
            } else {
                tvlyrics.setText(lyrics.substring(0, pos + 1));

                tvlyrics2.setVisibility(View.VISIBLE);
                tvlyrics2.setText(lyrics.substring(pos + 1));
                tvlyrics2.startAnimation(animation2);
            }
        } else {
            tvlyrics.setText(lyrics);
            tvlyrics2.setVisibility(View.GONE);
        }
        tvlyrics.startAnimation(animation);
    }

    /**
     * Same split as setLyrics, applied to the captured views with animation3 and animation4 so the
     * two sets animate independently.
     */
    private void setLyricsHidden(String lyrics) {
        if (lyrics.contains(".")) {
            int pos = lyrics.lastIndexOf(".");
            if (pos + 1 == lyrics.length()) {
                tvlyricsh.setText(lyrics);
                tvlyrics2h.setVisibility(View.GONE);
            } else {
                tvlyricsh.setText(lyrics.substring(0, pos + 1));
                tvlyrics2h.setVisibility(View.VISIBLE);
                tvlyrics2h.setText(lyrics.substring(pos + 1));
                tvlyrics2h.startAnimation(animation4);
            }
        } else {
            tvlyricsh.setText(lyrics);
            tvlyrics2h.setVisibility(View.GONE);
        }
        tvlyricsh.startAnimation(animation3);
    }

    /**
     * Toggles the preview from the playing flag; resuming restarts from slide 0, since
     * startPreview resets index.
     */
    public void play(View view) {
        if (playing == 1) {
            ivplay.setImageResource(R.drawable.btn_editplay);
            stopPreview();
        } else {
            ivplay.setImageResource(R.drawable.btn_editpause);
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Halts the audio and slide ticks while the activity is not in front.
        stopPreview();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the native resources held by the player.
        mp.release();
        super.onDestroy();
    }

    public void nothing(View view) {
    }

    public void position(View view) {
        if (lpos.getVisibility() == View.VISIBLE)
            lpos.setVisibility(View.INVISIBLE);
        else
            lpos.setVisibility(View.VISIBLE);
    }

    public void font(View view) {
        // Each style button hides the position panel before opening its own dialog.
        closePos();
        font();
    }

    public void textcolor(View view) {
        closePos();
        selectColor(text_color, false);
    }

    public void bgcolor(View view) {
        closePos();
        selectColor(bg_color, true);
    }

    /**
     * Lists the names in SCOTT_Constant.font. Picking one loads assets/fonts/<name>.ttf, applies
     * it to all four lyric views, stores the name in SCOTT_Constant.fontname and restarts caching
     * from frame 0, so every cached frame uses the new font.
     */
    private void font() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.scott_myphoto_statusmaker_font_dialog, null, false);

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        ListView listView = view.findViewById(R.id.spinlist);
        ImageView ivclose = view.findViewById(R.id.ivclose);

        listView.setAdapter(new SCOTT_ListViewAdapter(context, SCOTT_Constant.font));

        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SCOTT_Constant.fontname = SCOTT_Constant.font[position];
                externalFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + SCOTT_Constant.fontname + ".ttf");

                tvlyrics.setTypeface(externalFont);
                tvlyrics2.setTypeface(externalFont);

                tvlyricsh.setTypeface(externalFont);
                tvlyrics2h.setTypeface(externalFont);

                clicked = true;
                startCache(0);
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Opens the color picker on the current color, and bg chooses the target. Text color is
     * applied as picked, while the background color is made opaque by rebuilding its hex string.
     */
    private void selectColor(int dcolor, final boolean bg) {
        SCOTT_AmbilWarnaDialog colorPicker = new SCOTT_AmbilWarnaDialog(context, false, dcolor, new SCOTT_AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(SCOTT_AmbilWarnaDialog dialog) {
                dialog.getDialog().dismiss();
            }

            @Override
            public void onOk(SCOTT_AmbilWarnaDialog dialog, int dcolor) {
                if (bg) {
                    // Drops the two alpha digits and prefixes ff. Example: 0x80FF0000 gives
                    // "80FF0000", then "FF0000", then "#ffFF0000", an opaque red. bg_color still
                    // keeps the picked alpha.
                    String alp = Integer.toHexString(dcolor).toUpperCase();
                    alp = alp.substring(2);
                    alp = "#" + "ff" + alp;
                    tvlyrics.setBackgroundColor(Color.parseColor(alp));
                    tvlyrics2.setBackgroundColor(Color.parseColor(alp));
                    bg_color = dcolor;

                    tvlyricsh.setBackgroundColor(Color.parseColor(alp));
                    tvlyrics2h.setBackgroundColor(Color.parseColor(alp));
                } else {
                    text_color = dcolor;
                    tvlyrics.setTextColor(text_color);
                    tvlyrics2.setTextColor(text_color);

                    tvlyricsh.setTextColor(text_color);
                    tvlyrics2h.setTextColor(text_color);
                }
                // Any confirmed color makes the cached frames stale, so caching restarts from 0
                // with a wipe.
                clicked = true;
                startCache(0);
                dialog.getDialog().dismiss();
            }
        });

        colorPicker.show();
    }

    /**
     * Anchors both lyric containers at the top-left, keeping their current height, and pads the
     * right side. It then loads left slide-ins, restarts the preview so the change shows at once,
     * restarts caching and highlights button 0. tright, bleft and bright differ only in anchor
     * corner, padded side, animation direction and highlighted button.
     */
    public void tleft(View view) {
        RelativeLayout.LayoutParams layoutParamslyrics = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, llyrics.getLayoutParams().height);
        layoutParamslyrics.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParamslyrics.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        llyrics.setLayoutParams(layoutParamslyrics);
        llyrics.setHorizontalGravity(Gravity.START);
        llyrics.setVerticalGravity(Gravity.TOP);

        llyricsh.setLayoutParams(layoutParamslyrics);
        llyricsh.setHorizontalGravity(Gravity.START);
        llyricsh.setVerticalGravity(Gravity.TOP);

        llyrics.setPadding(0, height * 20 / 1920, width * 100 / 1080, 0);
        llyricsh.setPadding(0, height * 20 / 1920, width * 100 / 1080, 0);

        // Animations are reloaded before the preview restarts, so the first slide already enters
        // from the anchored side.
        setDefaultAnimation();
        stopPreview();
        startPreview();
        clicked = true;
        startCache(0);
        changePos(0);
    }

    public void tright(View view) {
        RelativeLayout.LayoutParams layoutParamslyrics = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, llyrics.getLayoutParams().height);
        layoutParamslyrics.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParamslyrics.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        llyrics.setLayoutParams(layoutParamslyrics);
        llyrics.setHorizontalGravity(Gravity.END);
        llyrics.setVerticalGravity(Gravity.TOP);

        llyricsh.setLayoutParams(layoutParamslyrics);
        llyricsh.setHorizontalGravity(Gravity.END);
        llyricsh.setVerticalGravity(Gravity.TOP);

        // The padding moves to the left so the text stays off the edge opposite the right anchor.
        llyrics.setPadding(width * 100 / 1080, height * 20 / 1920, 0, 0);
        llyricsh.setPadding(width * 100 / 1080, height * 20 / 1920, 0, 0);

        setRightAnimation();
        stopPreview();
        startPreview();
        clicked = true;
        startCache(0);
        changePos(1);
    }

    public void bleft(View view) {
        RelativeLayout.LayoutParams layoutParamslyrics = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, llyrics.getLayoutParams().height);
        layoutParamslyrics.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamslyrics.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        llyrics.setLayoutParams(layoutParamslyrics);
        llyrics.setHorizontalGravity(Gravity.START);
        llyrics.setVerticalGravity(Gravity.BOTTOM);

        llyricsh.setLayoutParams(layoutParamslyrics);
        llyricsh.setHorizontalGravity(Gravity.START);
        llyricsh.setVerticalGravity(Gravity.BOTTOM);


        // With a bottom anchor, the 20/1920 gap moves to the bottom padding.
        llyrics.setPadding(0, 0, width * 100 / 1080, height * 20 / 1920);
        llyricsh.setPadding(0, 0, width * 100 / 1080, height * 20 / 1920);

        setDefaultAnimation();
        stopPreview();
        startPreview();
        clicked = true;
        startCache(0);
        changePos(2);
    }

    public void bright(View view) {
        RelativeLayout.LayoutParams layoutParamslyrics = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, llyrics.getLayoutParams().height);
        layoutParamslyrics.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParamslyrics.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        llyrics.setLayoutParams(layoutParamslyrics);
        llyrics.setHorizontalGravity(Gravity.END);
        llyrics.setVerticalGravity(Gravity.BOTTOM);

        llyricsh.setLayoutParams(layoutParamslyrics);
        llyricsh.setHorizontalGravity(Gravity.END);
        llyricsh.setVerticalGravity(Gravity.BOTTOM);

        llyrics.setPadding(width * 100 / 1080, 0, 0, height * 20 / 1920);
        llyricsh.setPadding(width * 100 / 1080, 0, 0, height * 20 / 1920);

        setRightAnimation();
        stopPreview();
        startPreview();
        clicked = true;
        startCache(0);
        changePos(3);
    }

    public void closePos() {
        lpos.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the pressed image on exactly one of the four corner buttons: 0 top-left, 1 top-right,
     * 2 bottom-left, 3 bottom-right. Any other value changes nothing.
     */
    public void changePos(int pos) {
        switch (pos) {
            case 0:
                ivtl.setImageResource(R.drawable.t_left_press);
                ivtr.setImageResource(R.drawable.t_rgt);
                ivbl.setImageResource(R.drawable.b_left);
                ivbr.setImageResource(R.drawable.b_rgt);
                break;
            case 1:
                ivtl.setImageResource(R.drawable.t_left);
                ivtr.setImageResource(R.drawable.t_rgt_press);
                ivbl.setImageResource(R.drawable.b_left);
                ivbr.setImageResource(R.drawable.b_rgt);
                break;
            case 2:
                ivtl.setImageResource(R.drawable.t_left);
                ivtr.setImageResource(R.drawable.t_rgt);
                ivbl.setImageResource(R.drawable.b_left_press);
                ivbr.setImageResource(R.drawable.b_rgt);
                break;
            case 3:
                ivtl.setImageResource(R.drawable.t_left);
                ivtr.setImageResource(R.drawable.t_rgt);
                ivbl.setImageResource(R.drawable.b_left);
                ivbr.setImageResource(R.drawable.b_rgt_press);
                break;
        }
    }

    /**
     * Shows the progress overlay. If all batches are already saved, the player opens now.
     * Otherwise the last FrameImageSaver callback opens it, because that callback checks that this
     * overlay is visible.
     */
    public void option(View view) {
        stopPreview();
        vblack.setVisibility(View.VISIBLE);
        relpbar.setVisibility(View.VISIBLE);
        if (finishedAllWork) {
            onImagesCreated();
        }
    }

    /**
     * Callback from ImageCreator with the next frame number and the captured bitmaps.
     */
    private interface Response {
        void onFinished(int count, ArrayList<Bitmap> albitmap);
    }

    /**
     * Runs one batch: ImageCreator captures 34 frames of slide count starting at frame start_from,
     * then FrameImageSaver writes them. Its callback bumps count and calls startCache again with
     * the returned frame number. Eight rounds produce temp/image0.jpg through image271.jpg, with
     * slide k on frames 34k to 34k + 33. When clicked is set, running tasks are cancelled first
     * and temp is deleted along with the counters, so a restyle always rebuilds from frame 0.
     */
    public void startCache(int start_from) {
        if (clicked) {
            if (icreator != null)
                icreator.cancel(true);
            if (fisaver != null)
                fisaver.cancel(true);
            File f = new File(SCOTT_Helper.getPath(context), "temp");
            f.mkdirs();
            SCOTT_Helper.deleteFolder(f);
            count = 0;
            image_count = 0;
            clicked = false;
            finishedAllWork = false;
            SCOTT_Helper.showLog("CCC", "All Reset...");
        }
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so a task dropped here
        // never calls back to start another batch.
        icreator = null;
        fisaver = null;

        final File file = new File(SCOTT_Helper.getPath(context), "temp");
        file.mkdirs();

        icreator = new ImageCreator(context, start_from, new Response() {
            @Override
            public void onFinished(int count, ArrayList<Bitmap> albitmap) {
                // count here is the creator's returncount, start_from + 34 for a full batch. It is
                // the next start frame, and minus 34 it is the saver's first file number.
                image_count = count;
                fisaver = new FrameImageSaver(context, file, albitmap, image_count, new FrameImageSaver.Response() {
                    @Override
                    public void onFinished() {
                        SCOTT_Helper.showLog("CCC", image_count + " saved");
                        // count is incremented before the check, so saving the eighth batch sets
                        // finishedAllWork.
                        SCOTT_EditVideo.this.count++;
                        // render the next batch until 8 batches are cached
                        if (SCOTT_EditVideo.this.count < 8)
                            startCache(image_count);
                        else {
                            finishedAllWork = true;
                            // Opens the player only if option() has already shown the overlay;
                            // otherwise option() opens it when pressed.
                            if (relpbar.getVisibility() == View.VISIBLE)
                                onImagesCreated();
                        }
                    }
                });
                fisaver.execute();
            }
        });
        icreator.execute();
    }

    /**
     * Publishes slideSeconds for the player screen, and the zero check guards that shared value.
     * In this class slideSeconds is fixed at 4.
     */
    private void onImagesCreated() {
        vblack.setVisibility(View.GONE);
        relpbar.setVisibility(View.GONE);
        SCOTT_Constant.slideSeconds = slideSeconds;
        if (SCOTT_Constant.slideSeconds != 0) {
            SCOTT_Constant.from = 0;
            savefb = true;
            startActivity(new Intent(context, SCOTT_Play.class));
        } else
            SCOTT_Helper.show(context, "FPS can't be 0.");
    }

    /**
     * Captures one batch of frames from the h-suffixed container. onPreExecute runs on the main
     * thread and loads slide count's image and lyric, starting the text animation before the
     * captures begin. doInBackground then takes 34 snapshots about 100 ms apart, each waiting for
     * its draw on the main thread.
     */
    public class ImageCreator extends AsyncTask<Void, Void, Void> {
        Context context;
        int icount;
        Response response;
        /**
         * Advances once per captured frame and is reported back as the next start frame.
         */
        int returncount;
        ArrayList<Bitmap> albitmap = new ArrayList<>();
        File file;

        public ImageCreator(Context context, int icount, Response response) {
            this.context = context;
            this.response = response;
            this.icount = icount;
            returncount = icount;
            file = new File(SCOTT_Helper.getPath(context), "temp");
            file.mkdirs();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            albitmap.clear();

            tvlyricsh.clearAnimation();
            tvlyrics2h.clearAnimation();
            tvlyrics2h.setText("");
            tvlyrics2h.setVisibility(View.GONE);
            // count is read from the activity, so batch k shows slide k whatever icount is.
            ivmainh.setImageURI(Uri.parse(blurDir.getAbsolutePath() + "/image" + count + ".jpg"));
            setLyricsHidden(allyrics.get(count));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // After cancellation the loop still runs to icount + 34 but captures and counts
            // nothing more.
            for (int i = icount; i < icount + 34; i++) {
                if (!isCancelled()) {
                    returncount++;
                    Bitmap b = getBitmapFromView(SCOTT_EditVideo.this, relcaptureh);
                    albitmap.add(b);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void f) {
            super.onPostExecute(f);
            // Runs on the main thread; the activity's callback starts the saver from there.
            response.onFinished(returncount, albitmap);
        }
    }

    /**
     * Allocates a bitmap of the view's current size, asks the main thread to draw into it, then
     * sleeps and returns it once the draw has run. Call it only off the main thread, since the
     * waiting would block the UI. The view must be laid out, because Bitmap.createBitmap
     * throws for a zero width or height.
     */
    public static Bitmap getBitmapFromView(Activity activity, final View view) {
        //Define a bitmap with the same size as the view
        final Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        final Canvas canvas = new Canvas(returnedBitmap);
        final CountDownLatch drawn = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.draw(canvas);
                drawn.countDown();
            }
        });
        // The pause paces the captures, so a 34-frame batch takes at least 3.4 s, and the bitmap
        // is returned only after the posted draw has finished.
        try {
            Thread.sleep(100);
            drawn.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d("ERRORRRR", e.getMessage());
        }
        return returnedBitmap;
    }

    /**
     * Writes a batch of bitmaps to <temp>/image<N>.jpg, with N counting up from the batch's first
     * frame number. Each bitmap is resized and center-cropped to SCOTT_Constant.VIDEO_WIDTH ×
     * VIDEO_HEIGHT and saved at JPEG quality 50, then the saver calls back on the main thread.
     */
    public static class FrameImageSaver extends AsyncTask<Void, Void, Void> {
        Context context;
        Response response;
        int inumber;
        File file;
        int bitmapIndex;
        ArrayList<Bitmap> albitmap;
        Bitmap bitmap;

        public FrameImageSaver(Context context, File file, ArrayList<Bitmap> albitmap, int inumber, Response response) {
            bitmapIndex = 0;
            this.context = context;
            this.file = file;
            this.response = response;
            // inumber arrives as the frame after the batch, so 34 is subtracted; for example, 68
            // gives files image34 to image67.
            this.inumber = inumber - 34;
            this.albitmap = albitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // i names the file and bitmapIndex picks the bitmap; both start at the batch's first
            // entry and advance together.
            for (int i = inumber; i < inumber + albitmap.size(); i++) {
                if (!isCancelled()) {
                    bitmap = albitmap.get(bitmapIndex);
                    bitmap = SCOTT_Helper.resize(bitmap, SCOTT_Constant.VIDEO_WIDTH, SCOTT_Constant.VIDEO_HEIGHT);
                    bitmap = SCOTT_ScalingUtilities.scaleCenterCrop(bitmap, SCOTT_Constant.VIDEO_WIDTH, SCOTT_Constant.VIDEO_HEIGHT);

                    File f = new File(file + "/image" + i + ".jpg");
                    try {
                        // An existing frame with the same number is replaced. Write errors are
                        // only logged, so the batch still reports completion.
                        if (f.exists())
                            f.delete();
                        OutputStream outStream = new FileOutputStream(f);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outStream);
                        outStream.close();
                    } catch (Exception e) {
                        SCOTT_Helper.showLog("PPP", e.toString());
                    }
                    bitmapIndex++;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void f) {
            super.onPostExecute(f);
            response.onFinished();
        }

        public interface Response {
            void onFinished();
        }
    }

    /**
     * Builds a horizontal slide from xfrom to xto pixels over duration ms; fill-after keeps the
     * view at the end offset.
     */
    public TranslateAnimation setAnimation(float xfrom, float xto, long duration) {
        TranslateAnimation animate = new TranslateAnimation(xfrom, xto, 0, 0);
        animate.setDuration(duration);
        animate.setFillAfter(true);

        return animate;
    }

    /**
     * Loads fresh instances for each of the four lyric views so the preview and captured sets
     * animate independently; used for the left anchors.
     */
    public void setDefaultAnimation() {
        animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation2 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation3 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
        animation4 = AnimationUtils.loadAnimation(context, R.anim.slide_from_left);
    }

    /**
     * Same as setDefaultAnimation but sliding from the right, used for the right anchors.
     */
    public void setRightAnimation() {
        animation = AnimationUtils.loadAnimation(context, R.anim.slide_from_right);
        animation2 = AnimationUtils.loadAnimation(context, R.anim.slide_from_right);
        animation3 = AnimationUtils.loadAnimation(context, R.anim.slide_from_right);
        animation4 = AnimationUtils.loadAnimation(context, R.anim.slide_from_right);
    }

    /**
     * Runs an FFmpeg command through the loaded binary. Success hides the overlay, failures are
     * only logged, and a command started while another is running is dropped.
     */
    private void execFFmpegBinary(final String[] command) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    SCOTT_Helper.showLog("TTT", "Error : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    vblack.setVisibility(View.GONE);
                    relpbar.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(String s) {

                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {

        }
    }

    /**
     * Loads the FFmpeg binary through the library's singleton and only logs the outcome; an
     * unsupported device is ignored.
     */
    private void loadFFmpeg() {
        ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {}

                @Override
                public void onFailure() {
                    SCOTT_Helper.showLog("FFmpeg Load Failed");
                }

                @Override
                public void onSuccess() {
                    SCOTT_Helper.showLog("FFmpeg Load Successful");
                }

                @Override
                public void onFinish() {}
            });
        } catch (FFmpegNotSupportedException e) {
        }

    }

    /**
     * First of two chained steps. SCOTT_FirstMovieMaker writes <videoName>.mp4 under the app path.
     * Then, on the main thread, the file's duration divided by 1000 becomes vduration and
     * executeWithAudio runs.
     */
    public void executeOnlyVideo() {
        final String vidoutpath = SCOTT_Helper.getPath(context) + "/" + SCOTT_Constant.videoName + ".mp4";

        relpbar.setVisibility(View.VISIBLE);
        new SCOTT_FirstMovieMaker(context, vidoutpath, "0.2", new SCOTT_FirstMovieMaker.VideoResponse() {
            @Override
            public void onFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relpbar.setVisibility(View.GONE);
                        vduration = SCOTT_Helper.getDuration(context,vidoutpath)/1000;

                        SCOTT_Helper.showLog("TTT", vduration+" duration");

                        executeWithAudio();
                    }
                });
            }

            @Override
            public void onHalfDone() {
            }
        }).execute();
    }

    /**
     * Second step: passes audioPath, the output path <videoName>2.mp4 and vduration to
     * SCOTT_AudioMovieMaker, so vduration must already be set by executeOnlyVideo. When it
     * finishes, the progress bar is hidden and a message is shown.
     */
    public void executeWithAudio() {
        String output = SCOTT_Helper.getPath(context)+ "/" + SCOTT_Constant.videoName + "2.mp4";


        relpbar.setVisibility(View.VISIBLE);
        new SCOTT_AudioMovieMaker(context, audioPath, output, vduration, new SCOTT_AudioMovieMaker.VideoResponse() {
            @Override
            public void onFinished() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        relpbar.setVisibility(View.GONE);
                        SCOTT_Helper.show(context, "Video Created");
                    }
                });
            }

            @Override
            public void onHalfDone() {
            }
        }).execute();
    }

    /**
     * Sends the header's back button through the same cleanup as the system back key.
     */
    public void back(View view) {
        stopPreview();
        onBackPressed();
    }

    /**
     * Stops the preview, cancels both caching tasks and deletes the temp frames before leaving, so
     * the next visit starts with an empty cache. Errors during cleanup are swallowed, so leaving
     * always proceeds.
     */
    @Override
    public void onBackPressed() {
        try {
            stopPreview();
            if (icreator != null)
                icreator.cancel(true);
            if (fisaver != null)
                fisaver.cancel(true);
            File f = new File(SCOTT_Helper.getPath(context), "temp");
            f.mkdirs();
            SCOTT_Helper.deleteFolder(f);
            count = 0;
            image_count = 0;
            clicked = false;
            finishedAllWork = false;
            SCOTT_Helper.showLog("CCC", "All Reset...");
        } catch (Exception e) {
        }
        super.onBackPressed();
        finish();
    }
}
