/*
 * Lets the user choose exactly SCOTT_Constant.allowedImages photos from the device's image folders
 * and then moves on to SCOTT_SwapActivity. A background LoadTask fetches the folder list and the
 * first folder's photos. When it finishes, it fills a horizontal folder strip and a three-column
 * photo grid. Tapping a folder swaps the grid's contents, and tapping a photo toggles it in the
 * static alselected list shown in a third strip. Several views, adapters and lists are static so
 * the static refreshSelected can rebuild the selection strip without an instance. An interstitial
 * ad is loaded at start, reloaded after each close, and shown when moving on.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_FolderAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_ImageAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters.SCOTT_SelectedAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Bucket;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_RVGridSpacing;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_RecyclerTouchListener;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SCOTT_GalleryActivity extends AppCompatActivity {

    SCOTT_FolderAdapter fadapter;
    Context context;
    RecyclerView rcvfolder;
    /**
     * Static so refreshSelected can reach it; it always points at the grid of the most recently
     * created gallery screen.
     */
    public static RecyclerView rcvphoto;
    RelativeLayout lheader, relpbar;
    ImageView ivmore;
    TextView header;
    int width, height;

    public static SCOTT_ImageAdapter iadapter;
    public static  SCOTT_SelectedAdapter sadapter;
    public static RecyclerView rcvselected;
    private InterstitialAd mInterstitialAdMob;
    private LoadTask loadTask;

    ArrayList<SCOTT_Bucket> albucket =new ArrayList<>();
    ArrayList<String> alipath =new ArrayList<>();
    /**
     * This list is static, so init() clears it and each visit starts with no selections.
     */
    public static ArrayList<String> alselected =new ArrayList<>();
    /**
     * Index of the highlighted folder, reset to 0 on each visit and updated on a folder tap before
     * the folder list is redrawn.
     */
    public static int fitem;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scott_myphoto_statusmaker_activity_gallery);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;

        header = findViewById(R.id.my_header_text);
        lheader = findViewById(R.id.lheader);
        ivmore = findViewById(R.id.ivoption);

        rcvfolder = findViewById(R.id.rcvfolder);
        rcvphoto = findViewById(R.id.rcvphotos);
        rcvselected = findViewById(R.id.rcvselected);
        relpbar = findViewById(R.id.relpbar);

        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        // forUI must run before init because init's listeners and adapters assume the lists
        // already have their sizes and visibility.
        forUI();
        init();

        // The ad object is created first, because loadAdmobAd calls loadAd on mInterstitialAdMob.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
    }
    private void forUI(){
        LinearLayout.LayoutParams lpfolder = new LinearLayout.LayoutParams
                (width * 1080/1080, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpfolder.setMargins(0,0,0,height * 5/1920);
        rcvfolder.setLayoutParams(lpfolder);

        LinearLayout.LayoutParams lpselected = new LinearLayout.LayoutParams
                (width * 1080/1080, height * 340/1920);
         rcvselected.setLayoutParams(lpselected);
         rcvselected.setPadding(0,height * 42/1920,0,0);
         // The selection strip starts hidden because alselected was just cleared; refreshSelected
         // shows it once something is chosen.
         rcvselected.setVisibility(View.GONE);
    }

    private void init(){
        header.setText(R.string.gallery);
        alselected.clear();

        fitem = 0;
        rcvfolder.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        rcvfolder.setItemAnimator(new DefaultItemAnimator());

        // Both lists stay hidden behind the spinner until onPostExecute fills them, so no folder
        // can be tapped while fadapter is still unset.
        rcvfolder.setVisibility(View.GONE);
        rcvphoto.setVisibility(View.GONE);
        relpbar.setVisibility(View.VISIBLE);
        // The task is kept in a field so onDestroy can cancel it.
        loadTask = (LoadTask) new LoadTask().execute();

        rcvselected.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        rcvselected.setItemAnimator(new DefaultItemAnimator());
        sadapter = new SCOTT_SelectedAdapter(context,alselected);
        rcvselected.setAdapter(sadapter);
        setListeners();

    }
    private void setListeners(){

        rcvfolder.addOnItemTouchListener(new SCOTT_RecyclerTouchListener(context, rcvfolder, new SCOTT_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The tapped folder becomes fitem and the folder list is redrawn. Then that
                // folder's images are fetched, on the UI thread, to replace the grid's adapter.
                fitem = position;
                fadapter.notifyDataSetChanged();
                alipath = SCOTT_Helper.getImagesByBucket(context,albucket.get(position).getId());

                iadapter = new SCOTT_ImageAdapter(context,alipath);
                rcvphoto.setAdapter(iadapter);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        rcvphoto.addOnItemTouchListener(new SCOTT_RecyclerTouchListener(context, rcvphoto, new SCOTT_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Selection state is read from the row's overlay visibility, not from alselected;
                // removal deletes the first matching path from the list.
                RelativeLayout rs = view.findViewById(R.id.relselected);
                boolean isUpdate = false;
                if (rs.getVisibility() == View.VISIBLE){
                    alselected.remove(alipath.get(position));
                    rs.setVisibility(View.GONE);
                    isUpdate = true;
                }else {
                    // Adding is refused once the list holds allowedImages paths; with a limit of
                    // N, the (N+1)th tap only shows the message and changes nothing.
                    if (alselected.size() < SCOTT_Constant.allowedImages){
                        alselected.add(alipath.get(position));
                        rs.setVisibility(View.VISIBLE);
                        isUpdate = true;
                    }else {
                        SCOTT_Helper.show(context
                                , "Select total " + SCOTT_Constant.allowedImages + " images to make a video");
                    }
                }
                if (isUpdate){
                    refreshSelected(context);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

    }
    /**
     * Builds a new selected adapter on every call instead of notifying the old one, and hides the
     * strip when the list is empty.
     */
    public static void refreshSelected(Context context){
        sadapter = null;
        if (alselected.size() > 0){
            sadapter = new SCOTT_SelectedAdapter(context,alselected);
            rcvselected.setAdapter(sadapter);
            rcvselected.setVisibility(View.VISIBLE);
        }else {
            rcvselected.setVisibility(View.GONE);
        }
        // The grid is redrawn so its overlays match the updated selection.
        iadapter.notifyDataSetChanged();
    }
    public class LoadTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread; albucket and alipath are replaced here and read only in
            // onPostExecute, which runs after this returns.
            albucket = SCOTT_Helper.getImageBuckets(context);
            // With no buckets (no photos on the device) alipath stays empty and both lists show
            // nothing.
            if (!albucket.isEmpty())
                alipath = SCOTT_Helper.getImagesByBucket(context,albucket.get(0).getId());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread once loading is done, so the adapters, layout manager and
            // spacing are set here and then the lists are revealed.
            fadapter = new SCOTT_FolderAdapter(context,albucket);
            rcvfolder.setAdapter(fadapter);

            rcvphoto.setLayoutManager(new GridLayoutManager(context,3));
            // Spacing scales with screen width from the 1080 reference: 33 px at 1080 wide,
            // 720*33/1080 = 22 px at 720 wide, shared across the three columns.
            rcvphoto.addItemDecoration(new SCOTT_RVGridSpacing(3, getResources().getDisplayMetrics().widthPixels * 33/1080, true));

            iadapter = new SCOTT_ImageAdapter(context,alipath);
            rcvphoto.setAdapter(iadapter);

            relpbar.setVisibility(View.GONE);
            rcvfolder.setVisibility(View.VISIBLE);
            rcvphoto.setVisibility(View.VISIBLE);
        }
    }


    public void option(View v){
        // Only an exact count moves on; fewer selections show the same message as the limit check.
        if (alselected.size() == SCOTT_Constant.allowedImages){
            startActivity(new Intent(context,SCOTT_SwapActivity.class));
            // The ad is requested after the next activity is started, and is shown only if one has
            // finished loading.
            showAdmobInterstitial();
        }else {
            SCOTT_Helper.show(context
                    , "Select total " + SCOTT_Constant.allowedImages + " images to make a video");
        }
    }
    public void back(View v){
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    public void nothing(View v){

    }

    @Override
    protected void onDestroy() {
        // A load still running would otherwise fill the views of this closed screen.
        loadTask.cancel(true);
        super.onDestroy();
    }


    private InterstitialAd showAdmobFullAd() {
        InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Each closed ad triggers a new request, so a loaded ad is usually ready for the
                // next use.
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

    private void showAdmobInterstitial() {
        // show is called only when an ad has loaded, so the call is skipped while a request is
        // still pending or has failed.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

}
