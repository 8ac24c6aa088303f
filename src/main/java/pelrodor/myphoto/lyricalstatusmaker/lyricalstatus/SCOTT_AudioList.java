/*
 * Lists every raw audio resource as a song and, when one is tapped, loads its lyrics, copies the
 * audio to a file and opens the video editor. init fills alname from the fields of R.raw and hands
 * it to the adapter, which also owns preview playback. A tap stops any preview, shows the spinner
 * and runs a lyrics task. Its callback writes lyrics, position and file path into static fields of
 * SCOTT_Constant and only then starts SCOTT_EditVideo. copyRAWtoSDCard can be called on its own,
 * since it is static and takes its context as a parameter.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_AudioRawAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_LyricsLoadTask;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SCOTT_AudioList extends AppCompatActivity {

    Context context;
    ListView lv;
    RelativeLayout lheader, pbar;
    TextView header;
    ImageView ivmore;

    SCOTT_AudioRawAdapter adapter;
    /**
     * Song names in the order R.raw.class.getFields returned them; a list position is also the
     * index used into SCOTT_Constant.audioId.
     */
    ArrayList<String> alname =new ArrayList<>();

    int width,height;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy font library apply its fonts to the views
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scott_myphoto_statusmaker_activity_audio_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        lv = findViewById(R.id.lvsongs);
        header = findViewById(R.id.my_header_text);
        lheader = findViewById(R.id.lheader);
        pbar = findViewById(R.id.relpbar);
        ivmore = findViewById(R.id.ivoption);
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        init();
    }
    private void init(){
        header.setText(R.string.audiolist);
        ivmore.setVisibility(View.INVISIBLE);

        // every raw resource is listed as a song
        alname.clear();
        Field[] fields = R.raw.class.getFields();
        for(Field f: fields) {
            // Each field name is the resource entry name, used both as the shown song name and as
            // the copied file's base name.
            alname.add(f.getName());
        }

        adapter = new SCOTT_AudioRawAdapter(context,alname);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                if (adapter != null){
                    // Preview playback is stopped before loading so it does not keep playing while
                    // the editor opens.
                    adapter.stopPlaying();
                }
                // The task loads lyrics for the tapped song name and calls onFinished with them;
                // position is final so the callback can use it.
                SCOTT_LyricsLoadTask task = new SCOTT_LyricsLoadTask(context, alname.get(position), new SCOTT_LyricsLoadTask.OnFinished() {
                    @Override
                    public void onFinished(ArrayList<String> lyrics) {

                        // These static fields carry the choice to the next screen, so they must be
                        // set before startActivity below.
                        SCOTT_Constant.allyrics = lyrics;
                        SCOTT_Constant.selectedAudio = position;

                        // If the copy throws, the user is told and the editor does not open.
                        try {
                            // The resource id comes from audioId at the same position, so that
                            // array has to line up index for index with the names built in init.
                            SCOTT_Constant.audioPath = copyRAWtoSDCard(context,alname.get(position),SCOTT_Constant.audioId[position]);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pbar.setVisibility(View.GONE);
                            SCOTT_Helper.show(context, "Sorry! Failed to load song");
                            return;
                        }

                        pbar.setVisibility(View.GONE);
                        startActivity(new Intent(context,SCOTT_EditVideo.class));
                    }
                });
                // The spinner is shown before the task starts and hidden on both the failure and
                // the success path of the callback.
                pbar.setVisibility(View.VISIBLE);
                task.execute();
            }
        });

    }


    /**
     * Copies a raw resource into an "audio" folder under SCOTT_Helper.getPath and returns the new
     * file's absolute path, named songName plus ".mp3". An IOException from creating or writing
     * the file reaches the caller.
     */
    public static String copyRAWtoSDCard(Context context, String songName, int resourceId) throws IOException {
        File rootPath = new File(SCOTT_Helper.getPath(context),"audio");

        // Clearing the folder first means only the most recently copied song is kept on disk.
        SCOTT_Helper.deleteFolder(rootPath);
        rootPath.mkdirs();

        File destinationFile = new File(rootPath.getAbsolutePath(),songName+".mp3");

        FileOutputStream out = new FileOutputStream(destinationFile);
        InputStream in = context.getResources().openRawResource(resourceId);

        byte[] buff = new byte[1024];
        int read = 0;

        try {
            // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte
            // resource is written as 1024, 1024, then 452 bytes.
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            // Both streams are closed in finally, so they are also released when a read or write
            // throws.
            in.close();
            out.close();
        }

        return destinationFile.getAbsolutePath();
    }

    public void back(View v){
        if (adapter != null){
            adapter.stopPlaying();
        }
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        if (adapter != null){
            // Playback is stopped on every way out of this screen, including the header back
            // button, which routes here.
            adapter.stopPlaying();
        }
        super.onBackPressed();
        // finish makes sure the activity is removed even though super.onBackPressed normally does
        // that already.
        finish();
    }
    public void nothing(View v){

    }

    public class LoadTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pbar.setVisibility(View.GONE);
        }
    }
}
