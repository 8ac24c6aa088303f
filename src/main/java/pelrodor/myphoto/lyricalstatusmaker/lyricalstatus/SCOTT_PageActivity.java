/*
 * Saves the start and end pages as files and places them around the user's paths, then turns them
 * into video-sized frames in two chained background passes. option builds the static alpath;
 * BlurImageCreator turns each path into a JPEG in the "Blur" folder and records it in static
 * alBlurPath; only when that pass finishes does ImageCreator read alBlurPath and write
 * ANIMATED_FRAME transition frames for each neighbouring pair into the "temp" folder whose path is
 * kept in folderpath. The order matters because the second pass depends on the first pass's list
 * being complete. Both passes are static tasks that reach this activity's data only through these
 * static fields and the views passed in.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_ViewPagerAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.frag.SCOTT_End;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.frag.SCOTT_Start;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.imageUtil.SCOTT_FinalMaskBitmap3D;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.imageUtil.SCOTT_ScalingUtilities;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.imageUtil.SCOTT_THEMES;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Two-page editor for a start and an end image. It builds blurred, cropped images and then
 * transition frames, and opens SCOTT_AudioList once the first transition is written.
 */
public class SCOTT_PageActivity extends AppCompatActivity {

    Context context;
    ViewPager viewPager;
    TextView header;
    LinearLayout ltab;
    ImageView ivstart, ivend, ivmore;
    RelativeLayout relpbar;
    /**
     * Screen size in pixels, read once in onCreate so that forUI can scale the tab layout.
     */
    int width, height;
    /**
     * Absolute path of the temp folder that ImageCreator writes frames into; set in option before
     * either task starts.
     */
    public static String folderpath;
    /**
     * Static so the static AsyncTasks below can read them. option() sets alpath to a
     * copy of SCOTT_Constant.alswap, so adding the start and end pages leaves that shared list as
     * it was.
     */
    public static ArrayList<String> alpath = new ArrayList<>(), alBlurPath = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scott_myphoto_statusmaker_activity_page);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        header = findViewById(R.id.my_header_text);
        ivmore = findViewById(R.id.ivoption);
        viewPager = findViewById(R.id.viewpager);
        relpbar = findViewById(R.id.relpbar);
        ltab = findViewById(R.id.lineartab);
        ivstart = findViewById(R.id.ivstart);
        ivend = findViewById(R.id.ivend);
        width = context.getResources().getDisplayMetrics().widthPixels;
        height = context.getResources().getDisplayMetrics().heightPixels;
        forUI();
        init();
    }

    private void forUI() {
        // Sizes are scaled from a 1080×1920 reference. On a 1080×2340 screen the tab height is
        // 145*2340/1920 = 176 and the top margin is 20*2340/1920 = 24. Multiplying before dividing
        // keeps integer division from losing precision.
        LinearLayout.LayoutParams lpltab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (145 * height / 1920));
        lpltab.setMargins(0, (20 * height / 1920), 0, 0);
        ltab.setLayoutParams(lpltab);
        // The same LayoutParams object is given to both tab images, so both always get the same
        // size, for example 400×90 on a 1080×1920 screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((400 * width / 1080), (90 * height / 1920));
        ivstart.setLayoutParams(lp);
        ivend.setLayoutParams(lp);
    }

    private void init() {
        header.setText(R.string.selpage);
        setupViewPager(viewPager);
        // The FFmpeg binary loads asynchronously and the outcome is only logged; option does not
        // wait for it.
        loadFFmpeg();
        setListeners();
    }

    private void setListeners() {

    }

    private void loadFFmpeg() {
        try {
            FFmpeg ffmpeg = FFmpeg.getInstance(context);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onStart() {
                }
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
            });
        } catch (FFmpegNotSupportedException e) {
            // FFmpeg is not supported on this device; ignored
        }
    }

    public void setupViewPager(ViewPager viewPager) {
        SCOTT_ViewPagerAdapter adapter = new SCOTT_ViewPagerAdapter(getSupportFragmentManager());
        // The order in which fragments are added fixes page 0 as the start page and page 1 as the
        // end page, which matches the cases in changeTab.
        adapter.addFragment(new SCOTT_Start(), "");
        adapter.addFragment(new SCOTT_End(), "");
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab images in step when the user swipes between pages instead of
                // tapping a tab.
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        changeTab(0);
    }

    public void start(View view) {
        changeTab(0);
    }

    public void end(View view) {
        changeTab(1);
    }

    /**
     * Positions other than 0 and 1 are ignored, so neither the page nor the tab images change.
     */
    public void changeTab(int position) {
        switch (position) {
            case 0:
                viewPager.setCurrentItem(position);
                ivstart.setImageResource(R.drawable.start_page_selected);
                ivend.setImageResource(R.drawable.end_page_unselected);
                break;
            case 1:
                viewPager.setCurrentItem(position);
                ivstart.setImageResource(R.drawable.start_page_unselected);
                ivend.setImageResource(R.drawable.end_page_selected);
                break;
        }
    }

    public void option(View view) {
        Bitmap startbitmap, endbitmap;
        // Both pages are read at the moment of the tap, so each fragment's fin must already be set
        // by then.
        startbitmap = SCOTT_Helper.getBitmap(SCOTT_Start.fin);
        endbitmap = SCOTT_Helper.getBitmap(SCOTT_End.fin);
        String startpath, endpath;
        startpath = SCOTT_Helper.saveSEBitmap(context, startbitmap);
        endpath = SCOTT_Helper.saveSEBitmap(context, endbitmap);
        // For example, alswap [a, b, c] gives alpath [start, a, b, c, end], so the list always
        // holds at least the two page images.
        alpath = new ArrayList<>(SCOTT_Constant.alswap);
        alpath.add(0, startpath);
        alpath.add(alpath.size(), endpath);
        int psize = alpath.size();
        String rp = SCOTT_Helper.getPath(context);
        File outFolder = new File(rp, "Blur");
        // Both folders are deleted and recreated so no files from an earlier run remain. Without
        // this, an image7.jpg left by a longer earlier run could sit beside the new, shorter set.
        SCOTT_Helper.deleteFolder(outFolder);
        outFolder.mkdirs();
        File tempFolder = new File(rp, "temp");
        SCOTT_Helper.deleteFolder(tempFolder);
        tempFolder.mkdirs();
        folderpath = tempFolder.getAbsolutePath();
        // ImageCreator is started only from this task's onFinished, which runs after the blur pass
        // has finished filling alBlurPath.
        new BlurImageCreator(context, relpbar, outFolder, new BlurImageCreator.BlurResponse() {
            @Override
            public void onFinished() {
                relpbar.setVisibility(View.GONE);

                // alBlurPath is empty only if every blur write failed; the spinner is then left
                // hidden and no transition pass starts.
                if(alBlurPath.size() != 0) {
                    new ImageCreator(context, relpbar, tempFolder, new ImageCreator.Response() {
                        @Override
                        public void on22Done() {
                            // on22Done is called from doInBackground on a worker thread, so UI
                            // changes and startActivity are posted to the UI thread. The song
                            // list opens while later pairs are still being generated.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    relpbar.setVisibility(View.GONE);
                                    startActivity(new Intent(context, SCOTT_AudioList.class));
                                }
                            });
                        }

                        @Override
                        public void onFinished() {

                        }
                    }).execute();
                } else {
                    SCOTT_Helper.showLog("Blur-image path-list : empty");
                }
            }
        }).execute();
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Static, so it holds no implicit reference to the activity; it reads and writes the static
     * alpath and alBlurPath.
     */
    public static class BlurImageCreator extends AsyncTask<Void, Void, Void> {

        Context context;
        File file;
        RelativeLayout pb;
        /**
         * indx goes up for every input, including failed writes, so imageK.jpg always comes from
         * alpath entry K, while alBlurPath leaves out failures.
         */
        int indx = 0;
        BlurResponse response;

        public BlurImageCreator(Context context, RelativeLayout pb, File file, BlurResponse response) {
            this.context = context;
            this.file = file;
            this.pb = pb;
            this.response = response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);
            // Cleared on the UI thread before doInBackground appends to it, so entries from a
            // previous run never remain.
            alBlurPath.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Bitmap first, second;
            int alPathSize = alpath.size();

            // The two branches do the same work; they differ only in the System.gc call after the
            // first image.
            for (int i = 0; i < alPathSize; i++) {
                SCOTT_Helper.showLog("PPP", alpath.get(i));
                if (i == 0) {
                    first = BitmapFactory.decodeFile(alpath.get(i));
                    // Each image is resized to the video size, center-cropped, and both versions
                    // are combined by ConvetrSameSizeNew into one VIDEO_WIDTH×VIDEO_HEIGHT bitmap.
                    Bitmap orig = SCOTT_Helper.resize(Bitmap.createBitmap(first), SCOTT_Constant.VIDEO_WIDTH,
                            SCOTT_Constant.VIDEO_HEIGHT);
                    Bitmap out = SCOTT_ScalingUtilities.scaleCenterCrop(orig, SCOTT_Constant.VIDEO_WIDTH,
                            SCOTT_Constant.VIDEO_HEIGHT);

                    Bitmap realImage = SCOTT_ScalingUtilities.ConvetrSameSizeNew(context, orig, out, SCOTT_Constant.VIDEO_WIDTH,
                            SCOTT_Constant.VIDEO_HEIGHT);
                    // The intermediate bitmaps are recycled once the combined image exists, which
                    // limits memory use on long lists.
                    out.recycle();
                    orig.recycle();
                    System.gc();
                    second = realImage;
                } else {
                    first = BitmapFactory.decodeFile(alpath.get(i));
                    Bitmap orig = SCOTT_Helper.resize(Bitmap.createBitmap(first), SCOTT_Constant.VIDEO_WIDTH,
                            SCOTT_Constant.VIDEO_HEIGHT);
                    Bitmap out = SCOTT_ScalingUtilities.scaleCenterCrop(orig, SCOTT_Constant.VIDEO_WIDTH,
                            SCOTT_Constant.VIDEO_HEIGHT);

                    Bitmap realImage = SCOTT_ScalingUtilities.ConvetrSameSizeNew(context, orig, out, SCOTT_Constant.VIDEO_WIDTH,
                            SCOTT_Constant.VIDEO_HEIGHT);
                    out.recycle();
                    orig.recycle();
                    second = realImage;
                }
                // The file name is built from the folder's path string, giving paths such as
                // Blur/image0.jpg.
                File f = new File(file + "/image" + indx + ".jpg");
                try {
                    if (f.exists())
                        f.delete();
                    FileOutputStream out = new FileOutputStream(f);
                    second.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    // A path is recorded only after a successful write, so a failed image shortens
                    // alBlurPath instead of leaving a gap.
                    alBlurPath.add(f.getAbsolutePath());
                } catch (Exception e) {
                    SCOTT_Helper.showLog("PPP", e.toString());
                }
                indx++;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the UI thread, so the callback may change views and start the
            // next task.
            response.onFinished();
        }

        public interface BlurResponse {
            void onFinished();
        }
    }

    /**
     * Writes transition frames for each neighbouring pair in alBlurPath. N images give N−1
     * transitions of ANIMATED_FRAME frames each; for example, 5 images give 4 transitions.
     */
    public static class ImageCreator extends AsyncTask<Void, Void, Void> {

        Context context;
        File file;
        RelativeLayout pb;
        int fileNumber = 0;
        Response response;

        public ImageCreator(Context context, RelativeLayout pb, File file, Response response) {
            this.context = context;
            this.file = file;
            this.pb = pb;
            this.response = response;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Bitmap first, second;
            ArrayList<SCOTT_FinalMaskBitmap3D.EFFECT> effects;
            int alPathSize = alBlurPath.size();

            // The loop stops one short of the end because each step uses entries i and i+1. With a
            // single entry no frames are written and on22Done never fires.
            for (int i = 0; i < alPathSize - 1; i++) {
                SCOTT_Helper.showLog("PPP", alpath.get(i));
                first = Bitmap.createBitmap(BitmapFactory.decodeFile(alBlurPath.get(i)));
                second = Bitmap.createBitmap(BitmapFactory.decodeFile(alBlurPath.get(i + 1)));
                // Only the incoming image is cropped and combined again; its decoded copy is
                // recycled and replaced by realImage before the effect uses it.
                Bitmap orig = second;
                Bitmap out = SCOTT_ScalingUtilities.scaleCenterCrop(orig, SCOTT_Constant.VIDEO_WIDTH,
                        SCOTT_Constant.VIDEO_HEIGHT);

                Bitmap realImage = SCOTT_ScalingUtilities.ConvetrSameSizeNew(context, orig, out, SCOTT_Constant.VIDEO_WIDTH,
                        SCOTT_Constant.VIDEO_HEIGHT);
                out.recycle();
                orig.recycle();
                System.gc();
                second = realImage;

                effects = SCOTT_THEMES.Jalousie_LR.getTheme();
                // Effects are chosen cyclically by pair index. If the theme held 3 effects, pair 4
                // would use effect 4 % 3 = 1.
                SCOTT_FinalMaskBitmap3D.EFFECT effect = effects.get(i % SCOTT_THEMES.Jalousie_LR.getTheme().size());
                // initBitmaps is called with the final pair before any getMask call for this
                // transition.
                effect.initBitmaps(first, second);

                // The frame counter advances for every attempt, so a frame that fails to write is
                // skipped, not retried.
                int counter = 0;
                while (counter < SCOTT_FinalMaskBitmap3D.ANIMATED_FRAME) {
                    SCOTT_Helper.showLog("PPP", "" + counter);
                    // fileNumber runs across all pairs, so pair k starts at
                    // image(k*ANIMATED_FRAME).
                    File f = new File(file + "/image" + fileNumber + ".jpg");
                    // getMask renders frame counter of the transition between first and second,
                    // with counter running from 0 to ANIMATED_FRAME−1.
                    Bitmap bitmap = effect.getMask(first, second, counter);
                    try {
                        if (f.exists())
                            f.delete();
                        FileOutputStream out1 = new FileOutputStream(f);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out1);
                        out1.close();
                    } catch (Exception e) {
                        SCOTT_Helper.showLog("PPP", e.toString());
                    }
                    counter++;
                    fileNumber++;
                }
                // Fires once, on the worker thread, right after the first pair's frames are
                // written, so the caller must move its UI work to the UI thread.
                if (i == 0) {
                    response.on22Done();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after every pair has been processed.
            response.onFinished();
        }

        public interface Response {
            void on22Done();

            void onFinished();
        }
    }
}
