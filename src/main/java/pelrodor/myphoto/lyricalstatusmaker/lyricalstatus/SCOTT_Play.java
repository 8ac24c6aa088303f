/*
 * Shows the finished lyrical video and, when SCOTT_Constant.from is 0, first builds it: ffmpeg
 * encodes the numbered JPEGs in the working folder's temp directory into an MP4, and if
 * SCOTT_Constant.audioPath is set, SCOTT_AudioMovieMaker then makes a second MP4 with that audio.
 * showVideo runs once making ends; for a new video it copies the result into the output folder,
 * deletes the working folder, and notifies the user if the activity was paused meanwhile. It then
 * plays the file. For any other from value the path comes from the "path" intent extra and
 * playback starts at once. vidoutpath holds the current video's path; each step overwrites it, and
 * the share, delete and leave buttons act on it.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.Appdata.Appclass.Appcon;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_AudioMovieMaker;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screen state is kept in fields because ffmpeg, SCOTT_AudioMovieMaker and the ad callbacks finish
 * later and update the same views from their handlers.
 */
public class SCOTT_Play extends AppCompatActivity {

    Context context;
    String ntitle, ntext;

    FFmpeg ffmpeg;
    /**
     * Assigned in generateVideo as the temp folder under SCOTT_Helper.getPath, the same folder
     * that executeOnlyVideo passes to ffmpeg as its image source.
     */
    File tempDir;
    Bitmap frame;
    public static String folderpath;
    RelativeLayout relvv;
    int width, height;
    RelativeLayout lheader;
    TextView tvloading, header;
    ImageView ivback, ivdelete, ivshare, ivshares, iv_whatsapp, iv_facebook, iv_instragram, iv_Hike, iv_tiwetter;
    ImageView ivmore;
    VideoView vv;
    /**
     * Path of the video currently shown or being made; it moves from the working folder to the
     * output folder once saveOutAndClearWork has copied it.
     */
    String vidoutpath, audioPath = "";
    ProgressBar pbar;
    LinearLayout lprog, lvideo, lsingle, lboth;
    /**
     * from is copied from SCOTT_Constant.from in init; 0 means make a new video, and onBackPressed
     * treats 1 as returning to the caller.
     */
    int slideSeconds = 4, from = 0;
    String[] commandJ;
    /**
     * Length of the silent video in whole seconds, measured after ffmpeg succeeds and passed to
     * SCOTT_AudioMovieMaker.
     */
    long vduration;
    /**
     * True between onPause and onResume (or back); showVideo reads it to decide whether the user
     * left while the video was being made and needs a notification.
     */
    boolean pause;

    /**
     * Wraps the base context with Calligraphy so the font settings it manages apply to the views
     * this activity inflates.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds the screen in a fixed order: ads first, then the view lookups, then forUI (which
     * needs width and height) and init, which starts the video work and so must follow all the
     * findViewById calls it uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scott_myphoto_statusmaker_activity_play);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The static SCOTT_EditVideo.savefb flag gates the full-screen ad; it is set elsewhere and
        // cleared here when the ad is dismissed, so one dismissal stops later Play screens from
        // loading it while the flag stays false.
        if (SCOTT_EditVideo.savefb) {
            final com.facebook.ads.InterstitialAd interstitialAdFB = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
            interstitialAdFB.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e("TAG", "Interstitial ad dismissed.");
                    SCOTT_EditVideo.savefb = false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    interstitialAdFB.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });

            interstitialAdFB.loadAd();
        }

        // mInterstitialAdMob must be assigned before loadAdmobAd, which calls loadAd on it
        // directly.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();

        // context is read by init, generateVideo and the ffmpeg callbacks, so it has to be set
        // before forUI and init run below.
        context = this;

        lheader = findViewById(R.id.lheader);
        header = findViewById(R.id.my_header_text);
        ivmore = findViewById(R.id.ivoption);
        ivback = findViewById(R.id.ivback);
        vv = findViewById(R.id.videoView);
        pbar = findViewById(R.id.videopbar);
        tvloading = findViewById(R.id.tv);
        lprog = findViewById(R.id.linearProg);
        lvideo = findViewById(R.id.linearVideo);
        ivdelete = findViewById(R.id.ivdelete);
        ivshare = findViewById(R.id.ivshare);
        ivshares = findViewById(R.id.ivshares);
        relvv = findViewById(R.id.relvv);
        lboth = findViewById(R.id.lineards);
        lsingle = findViewById(R.id.linearsingle);

        // Screen size in pixels; forUI scales the video box from these values.
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        forUI();
        init();

        iv_whatsapp = findViewById(R.id.iv_whatsapp);
        iv_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whatsappcall();
            }
        });

        iv_facebook = findViewById(R.id.iv_facebook);
        iv_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookcall();
            }
        });

        iv_instragram = findViewById(R.id.iv_instragram);
        iv_instragram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instragram();
            }
        });

        iv_Hike = findViewById(R.id.iv_Hike);
        iv_Hike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hikecall();
            }
        });

        iv_tiwetter = findViewById(R.id.iv_tiwetter);
        iv_tiwetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twittercall();
            }
        });

        ivshares = findViewById(R.id.ivshares);
        ivshares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // Opens the saved-creations screen, finishes this one, then shows the AdMob interstitial
        // only if it has finished loading.
        ivmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SCOTT_Play.this, SCOTT_MyCreation.class);
                startActivity(intent);
                SCOTT_Play.this.finish();
                showAdmobInterstitial();
            }
        });
    }

    private void share() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");// may be text or image or video..
        String shareMessage = Appcon.app_name + " Create By : " + Appcon.app_link;
        share.putExtra(Intent.EXTRA_TEXT, shareMessage);
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + vidoutpath));
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    /**
     * One of five methods that build the same ACTION_SEND for vidoutpath and differ only in the
     * package passed to setPackage and the toast text.
     */
    private void twittercall() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Appcon.app_name + " Created By : " + Appcon.app_link);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + vidoutpath));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + vidoutpath));
        }
        // setPackage limits the intent to one app; if that app is not installed, startActivity
        // throws and the toast is shown instead.
        try {
            shareIntent.setPackage("com.twitter.android");
            startActivity(shareIntent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Twitter doesn't installed", Toast.LENGTH_LONG).show();
        }
    }

    private void hikecall() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Appcon.app_name + " Created By : " + Appcon.app_link);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + vidoutpath));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + vidoutpath));
        }
        try {
            shareIntent.setPackage("com.bsb.hike");
            startActivity(shareIntent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Hike doesn't installed", Toast.LENGTH_LONG).show();
        }
    }

    private void instragram() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Appcon.app_name + " Created By : " + Appcon.app_link);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + vidoutpath));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + vidoutpath));
        }
        try {
            shareIntent.setPackage("com.instagram.android");
            startActivity(shareIntent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
        }
    }

    private void facebookcall() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Appcon.app_name + " Created By : " + Appcon.app_link);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + vidoutpath));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + vidoutpath));
        }
        try {
            shareIntent.setPackage("com.facebook.katana");
            startActivity(shareIntent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same share flow as twittercall, limited to a different package; a missing app leads to the
     * toast.
     */
    private void whatsappcall() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Appcon.app_name + " Created By : " + Appcon.app_link);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + vidoutpath));
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + vidoutpath));
        }
        try {
            shareIntent.setPackage("com.whatsapp");
            startActivity(shareIntent);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sizes the video box to match the output shape: square (width by width) when
     * SCOTT_Constant.VIDEO_WIDTH is 720, otherwise height*1200/1920 tall, e.g. 1200 px on a 1920
     * px screen or 1462 px on a 2340 px one.
     */
    private void forUI() {
        LinearLayout.LayoutParams lp;

        if (SCOTT_Constant.VIDEO_WIDTH == 720) {
            lp = new LinearLayout.LayoutParams(width, width);
        } else {
            lp = new LinearLayout.LayoutParams(width, height * 1200 / 1920);
        }
        // Top margin and vertical padding scale with screen height from a 1920 px base, so a 1920
        // px screen gets 20 px and 11 px.
        lp.setMargins(0, height * 20 / 1920, 0, 0);
        relvv.setLayoutParams(lp);
        relvv.setPadding(0, height * 11 / 1920, 0, height * 11 / 1920);
    }

    /**
     * Chooses between making a video and only showing one; loadFFmpeg is started first so the
     * ffmpeg instance exists before generateVideo hands it a command.
     */
    private void init() {
        header.setText(R.string.preview);
        from = SCOTT_Constant.from;
        pause = false;
        loadFFmpeg();
        ntitle = context.getString(R.string.app_name);
        ntext = "Lyrical Video Created SuccessFully";
        // A zero in SCOTT_Constant.slideSeconds keeps the default of 4.
        if (SCOTT_Constant.slideSeconds != 0) {
            slideSeconds = SCOTT_Constant.slideSeconds;
        }
        // New video: the options button and single button bar show, and making starts. Otherwise
        // the two-button bar with back is shown for an existing file.
        if (from == 0) {
            ivmore.setVisibility(View.VISIBLE);
            lboth.setVisibility(View.GONE);
            lsingle.setVisibility(View.VISIBLE);
            generateVideo();
        } else {
            ivmore.setVisibility(View.INVISIBLE);
            ivback.setVisibility(View.VISIBLE);
            lboth.setVisibility(View.VISIBLE);
            lsingle.setVisibility(View.GONE);
            // The existing video's path is taken from the launching intent's "path" extra.
            vidoutpath = getIntent().getStringExtra("path");
            showVideo();
        }
    }

    /**
     * Shows the progress panel and hides the player, then reads the audio path and frame left in
     * SCOTT_Constant before starting the encode at 30 percent.
     */
    private void generateVideo() {
        ivmore.setVisibility(View.VISIBLE);
        lprog.setVisibility(View.VISIBLE);
        lvideo.setVisibility(View.GONE);
        tvloading.setText(R.string.createvid);
        pbar.setProgress(0);
        pbar.setMax(100);

        audioPath = SCOTT_Constant.audioPath;
        frame = SCOTT_Constant.frame;

        tempDir = new File(SCOTT_Helper.getPath(context), "temp");

        pbar.setProgress(30);
        executeOnlyVideo();
    }

    /**
     * Runs once the video is ready, from the ffmpeg success handler or the audio maker's finish
     * callback, and also directly from init for an existing file.
     */
    private void showVideo() {
        SCOTT_Helper.showLog("CCC", "Video Making Finished");
        // Only a freshly made video is moved out of the working folder; if the user left during
        // making (pause true), the notification replaces the on-screen result.
        if (from == 0) {
            saveOutAndClearWork();
            if (pause) {
                showNotification(context, ntitle, ntext);
            }
        }
        lprog.setVisibility(View.GONE);
        lvideo.setVisibility(View.VISIBLE);
        vv.setVideoURI(Uri.parse(vidoutpath));
        vv.requestFocus();
        setListeners();
        MediaController mediaController = new MediaController(context);
        mediaController.setAnchorView(vv);
        vv.setMediaController(mediaController);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            builder.detectFileUriExposure();
    }

    /**
     * Playback starts as soon as the player is prepared, and again whenever the video size
     * changes; nothing happens on completion.
     */
    private void setListeners() {
        vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int w, int h) {
                        mp.start();
                    }
                });
            }
        });
        vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
    }

    public void share(View v) {
        SCOTT_Helper.shareVideo(context, Uri.parse("file:///" + vidoutpath));
    }

    /**
     * Deletes the current file and closes the screen on success; a missing file or failed delete
     * only shows a message and the screen stays open.
     */
    public void delete(View v) {
        File file = new File(vidoutpath);
        if (!file.exists()) {
            SCOTT_Helper.show(context, "Sorry,Video not Exist");
        } else {
            if (file.delete()) {
                SCOTT_Helper.show(context, "Video Deleted");
                finish();
            } else {
                SCOTT_Helper.show(context, "Error while deleting audio");
            }
        }
    }

    /**
     * Copies the current video out if showVideo could not, and once it is out clears the working
     * folder before returning to SCOTT_Home in a new task.
     */
    public void option(View v) {
        saveOutAndClearWork();
        Intent intent = new Intent(context, SCOTT_Home.class);
        // FLAG_ACTIVITY_NEW_TASK is set on the home intent, which is started after
        // saveOutAndClearWork has run.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The copy into the output folder has to come before deleteFolder, because a new video still
     * lives inside the working folder that is deleted next. If the copy fails, vidoutpath still
     * names that video and the folder is kept.
     */
    private void saveOutAndClearWork() {
        // Example: if work is /x/work and vidoutpath is /x/work/song.mp4, the copy yields an
        // output path such as /out/1712.mp4, which no longer starts with work, so /x/work is
        // deleted. A path already outside work skips the copy and the folder is deleted straight
        // away.
        String work = SCOTT_Helper.getPath(context);
        if (vidoutpath.startsWith(work))
            vidoutpath = saveFileinFolder();
        if (!vidoutpath.startsWith(work))
            SCOTT_Helper.deleteFolder(new File(work));
    }

    /**
     * Copies vidoutpath to a new file named by the current time in milliseconds and returns the
     * new path. That path is set only after the copy, so if the copy throws, the exception is
     * logged and the old vidoutpath is returned.
     */
    private String saveFileinFolder() {
        String tempFile = null;
        try {
            tempFile = vidoutpath;
            File tmpfile = new File(tempFile);
            // The new name is the current time in milliseconds plus .mp4, so each save gets its
            // own file in the output folder.
            File newfile = new File(SCOTT_Helper.getOutputPath(context), "" + System.currentTimeMillis() + ".mp4");
            SCOTT_Helper.copyFile(tmpfile, newfile);
            tempFile = newfile.getAbsolutePath();
        } catch (Exception e) {
            SCOTT_Helper.showLog("EEE", e.toString());
        }
        return tempFile;
    }

    /**
     * Background task that decodes every file in infile, draws frame onto it with
     * SCOTT_Helper.addFrameOn, and writes the result as JPEG under the same name in outfile,
     * replacing any existing file.
     */
    public static class AddFrame extends AsyncTask<Void, Void, Void> {
        Context context;
        File infile, outfile;
        Response response;
        Bitmap frame;
        int processedCount = 0;

        public AddFrame(Context context, Bitmap frame, File infile, File outfile, Response response) {
            this.context = context;
            this.infile = infile;
            this.outfile = outfile;
            this.response = response;
            this.frame = frame;
        }

        /**
         * onFinished is called from onPostExecute, on the main thread, after every file has been
         * processed.
         */
        public interface Response {
            void onFinished();

            void onHalfDone();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // processedCount is only used for the log line, counting files as they are handled.
            for (File f : infile.listFiles()) {
                String path = f.getAbsolutePath();
                File newfile = new File(outfile + "/" + f.getName());
                SCOTT_Helper.showLog("PPP", "" + processedCount++);
                Bitmap framed = SCOTT_Helper.addFrameOn(Bitmap.createBitmap(BitmapFactory.decodeFile(path)), frame);
                try {
                    if (newfile.exists()) {
                        newfile.delete();
                    }
                    OutputStream fOut = new FileOutputStream(newfile);
                    // Quality 100 keeps the JPEG recompression as close to lossless as the format
                    // allows; write errors are logged and the loop moves on to the next file.
                    framed.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.close();
                } catch (Exception e) {
                    SCOTT_Helper.showLog("PPP", e.toString());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            response.onFinished();
        }
    }

    /**
     * Encodes the numbered JPEGs matched by temp/image%d.jpg into a silent MP4 named after
     * SCOTT_Constant.videoName in the working folder.
     */
    public void executeOnlyVideo() {
        String infile = SCOTT_Helper.getPath(context);
        vidoutpath = infile + "/" + SCOTT_Constant.videoName + ".mp4";

        String tempPath = new File(infile, "temp").getAbsolutePath() + "/image%d.jpg";
        // -r before -i sets the input rate to 272/32, that is 8.5 images per second. -y overwrites
        // an earlier output, and yuv420p with libx264 ultrafast favours speed and broad playback.
        // Only the non-720 branch scales the output to 1080 by 1920.
        if (SCOTT_Constant.VIDEO_WIDTH == 720) {
            commandJ = new String[]{"-y", "-r", "272/32", "-i", tempPath, "-vcodec", "libx264", "-pix_fmt", "yuv420p", "-preset", "ultrafast", vidoutpath};
        } else {
            commandJ = new String[]{"-y", "-r", "272/32", "-i", tempPath, "-vcodec", "libx264", "-pix_fmt", "yuv420p", "-vf", "scale=1080:1920", "-preset", "ultrafast", vidoutpath};
        }
        execFFmpegBinary(commandJ);
    }

    /**
     * Runs the command through the ffmpeg wrapper. If another command is already running the call
     * is ignored, and on failure only a log line is written, so the progress panel stays as it
     * was.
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
                    // Without audio the silent video is final and shown at once. With audio, its
                    // duration is measured first because SCOTT_AudioMovieMaker needs it.
                    if (audioPath == null || TextUtils.isEmpty(audioPath)) {
                        pbar.setProgress(90);
                        tvloading.setText(R.string.vidlast);
                        pbar.setProgress(100);
                        ivmore.setVisibility(View.VISIBLE);
                        showVideo();
                    } else {
                        pbar.setProgress(60);
                        tvloading.setText(R.string.attachaudio);
                        // getDuration's result is divided by 1000 in long arithmetic, truncating;
                        // e.g. 12500 becomes 12 seconds.
                        vduration = SCOTT_Helper.getDuration(context, vidoutpath) / 1000;
                        SCOTT_Helper.showLog("TTT", vduration + " duration");
                        executeWithAudio();
                    }
                }

                @Override
                public void onProgress(String s) {
                }

                @Override
                public void onStart() {
                    // Progress runs 0 → 30 (generateVideo) → 45 (encode start) → 60 (audio step) →
                    // 78 (audio half done) → 100, or jumps from 45 to 100 when there is no audio.
                    pbar.setProgress(45);
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }

    /**
     * Points vidoutpath at a second file, videoName plus "2.mp4", before starting
     * SCOTT_AudioMovieMaker with the audio path and the measured duration plus one second (12 s
     * becomes 13).
     */
    public void executeWithAudio() {
        vidoutpath = SCOTT_Helper.getPath(context) + "/" + SCOTT_Constant.videoName + "2.mp4";
        SCOTT_AudioMovieMaker audioMovieMaker = new SCOTT_AudioMovieMaker(context, audioPath, vidoutpath, vduration + 1, new SCOTT_AudioMovieMaker.VideoResponse() {
            @Override
            public void onFinished() {
                // Both callbacks post to the UI thread so the progress bar, text and player are
                // only touched there, whichever thread the maker reports from.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pbar.setProgress(100);
                        ivmore.setVisibility(View.VISIBLE);
                        showVideo();
                    }
                });
            }

            @Override
            public void onHalfDone() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pbar.setProgress(78);
                        tvloading.setText(R.string.vidlast);
                    }
                });
            }
        });
        audioMovieMaker.execute();
    }

    /**
     * Gets the shared ffmpeg instance and asks it to load its binary; load success and failure are
     * only logged, and the video commands later run on this same instance.
     */
    private void loadFFmpeg() {
        ffmpeg = FFmpeg.getInstance(context);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    SCOTT_Helper.showLog("FFmpeg Load Failed");
                }

                @Override
                public void onSuccess() {
                    SCOTT_Helper.showLog("FFmpeg Load Successful");
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onStart() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // The video cannot be made on this device, so the user is told.
            SCOTT_Helper.show(context, "FFmpeg is not supported on this device");
        }
    }

    /**
     * Clears pause so a video that finishes while the screen is visible does not trigger a
     * notification, and resumes playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pause = false;
        vv.resume();
    }

    @Override
    protected void onPause() {
        // pause is set before the superclass call so a making step that completes while the
        // activity is in the background sees it and notifies.
        pause = true;
        super.onPause();
        vv.pause();
    }

    /**
     * Clears pause before leaving, so leaving with back is not counted as being paused.
     */
    public void back(View v) {
        pause = false;
        onBackPressed();
    }

    /**
     * When opened for an existing video (from 1) back returns to the caller. Otherwise it goes to
     * SCOTT_Home in a new task instead of back into the editing screens.
     */
    @Override
    public void onBackPressed() {
        if (from == 1) {
            super.onBackPressed();
            finish();
        } else {
            Intent intent = new Intent(context, SCOTT_Home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Posts a notification that opens SCOTT_Home when tapped and is removed on tap through
     * setAutoCancel. On Android O and later it first registers a high-importance channel, which
     * notifications there require.
     */
    public void showNotification(Context context, String title, String body) {
        Intent intent = new Intent(context, SCOTT_Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification.Builder builder;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "notification_id";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "notification", importance);
            builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID).setSmallIcon(R.mipmap.ic_launcher)
                    .setChannelId(NOTIFICATION_CHANNEL_ID)
                    .setContentIntent(pIntent)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true);
            builder.build().flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            builder = new Notification.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(pIntent)
                    .setContentTitle(title).setContentText(body)
                    .setAutoCancel(true);
            builder.build().flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setColor(context.getResources().getColor(R.color.white));
        } else {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        }
        builder.build().flags |= Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
        if (notificationManager != null) {
            // The id is the current time in milliseconds cast to int, so separate calls usually
            // get different ids and do not replace one another.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        }
    }

    /**
     * AdMob interstitial built by showAdmobFullAd and reloaded each time it closes, so a loaded ad
     * is usually ready when showAdmobInterstitial runs.
     */
    private InterstitialAd mInterstitialAdMob;

    /**
     * Only creates and configures the ad and its listener; loading happens in loadAdmobAd, and
     * display only in showAdmobInterstitial.
     */
    private InterstitialAd showAdmobFullAd() {
        InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }
        });
        return mInterstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    /**
     * Shows the ad only if it has finished loading; otherwise nothing happens and the caller
     * carries on.
     */
    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
