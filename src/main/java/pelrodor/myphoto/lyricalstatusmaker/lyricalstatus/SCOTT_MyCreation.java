/*
 * Lists every entry of the folder from SCOTT_Helper.getOutputPath in a grid and opens SCOTT_Play
 * with the tapped path. onCreate binds the views and calls init, and onResume calls init again, so
 * the list is rebuilt each time the screen comes back to the front. init fills alpath
 * synchronously through initoffline and getVideos, then shows either the grid, backed by
 * SCOTT_VideoAdapter over that same list, or the empty-state text.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_VideoAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SCOTT_MyCreation extends AppCompatActivity {

    Context context;
    GridView gv;
    SCOTT_VideoAdapter adapter;
    ImageView ivmore;
    TextView header, tvnothing;
    ProgressBar pbar;
    /**
     * Absolute paths of the output folder's entries, cleared and refilled by getVideos; both the
     * adapter and the click handler index into this list by position.
     */
    ArrayList<String> alpath = new ArrayList<>();
    ArrayList<Bitmap> althumb = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its custom fonts apply to this screen's
        // text views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scott_myphoto_statusmaker_activity_my_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        ivmore = findViewById(R.id.ivoption);
        header = findViewById(R.id.my_header_text);
        gv = findViewById(R.id.gvvideo);
        pbar = findViewById(R.id.pbarmc);
        tvnothing = findViewById(R.id.tvnodata);
        // On first launch onResume also runs after onCreate, so init and the folder listing run
        // twice.
        init();
    }

    private void init() {
        header.setText(R.string.mycreation);
        gv.setVisibility(View.GONE);
        pbar.setVisibility(View.VISIBLE);
        tvnothing.setVisibility(View.GONE);
        ivmore.setVisibility(View.INVISIBLE);
        // The listing runs on the UI thread inside this same call, so the progress bar set visible
        // above is hidden again before any frame is drawn.
        initoffline();
        pbar.setVisibility(View.GONE);
        // Reached when the folder is empty, missing or unreadable, since getVideos then leaves
        // alpath empty.
        if (alpath.size() == 0) {
            gv.setVisibility(View.GONE);
            pbar.setVisibility(View.GONE);
            tvnothing.setVisibility(View.VISIBLE);
        } else {
            gv.setVisibility(View.VISIBLE);
            tvnothing.setVisibility(View.GONE);
            pbar.setVisibility(View.GONE);
            // A new adapter is built on every init, so files added or removed while another screen
            // was open show up on return.
            adapter = new SCOTT_VideoAdapter(context, alpath);
            gv.setAdapter(adapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent in = new Intent(context, SCOTT_Play.class);
                    // The position matches an alpath index because the adapter was built from this
                    // same list.
                    in.putExtra("path", alpath.get(position));
                    SCOTT_Constant.from = 1;
                    startActivity(in);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }

    private void initoffline() {
        getVideos();
    }

    public void getVideos() {
        alpath.clear();
        File p = new File(SCOTT_Helper.getOutputPath(context));
        // listFiles returns null when the path is not a readable directory; every entry,
        // subfolders included, is added unfiltered and in no guaranteed order.
        File[] listAllFiles = p.listFiles();
        if (listAllFiles != null) {
            for (File currentFile : listAllFiles) {
                alpath.add(currentFile.getAbsolutePath());
            }
        }
    }

    /**
     * Builds an android.resource URI from a raw resource id and takes the sync frame at or before
     * 5000 microseconds; returns null if any step throws.
     */
    public Bitmap generateThumbnail(int raw) {
        Bitmap thumb = null;
        MediaMetadataRetriever mdr = new MediaMetadataRetriever();
        try {
            Uri videoPath = Uri.parse("android.resource://" + getPackageName() + "/" + raw);
            mdr.setDataSource(this, videoPath);
            thumb = mdr.getFrameAtTime(5000L, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Releasing in finally frees the retriever even when setDataSource or
                // getFrameAtTime throws.
                mdr.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return thumb;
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
     * Hides the grid and shows the progress bar before the background step; afterwards the
     * empty-state text is shown whenever althumb holds no bitmaps.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        Context context;

        public LoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // althumb is cleared on the UI thread before the background step runs.
            althumb.clear();
            gv.setVisibility(View.GONE);
            pbar.setVisibility(View.VISIBLE);
            tvnothing.setVisibility(View.GONE);
        }


        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pbar.setVisibility(View.GONE);
            if (althumb.size() == 0) {
                gv.setVisibility(View.GONE);
                tvnothing.setVisibility(View.VISIBLE);
            }

        }


    }
}
