package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Start screen: make a new video or open the saved ones.
 */
public class SCOTT_Home extends AppCompatActivity {

    Context context;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scott_myphoto_statusmaker_activity_home);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;

        // Asked once, when the app starts; the gallery and the saved videos need them.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public void create(View v) {
        startActivity(new Intent(context, SCOTT_GalleryActivity.class));
    }

    public void mycreation(View v) {
        startActivity(new Intent(context, SCOTT_MyCreation.class));
    }
}
