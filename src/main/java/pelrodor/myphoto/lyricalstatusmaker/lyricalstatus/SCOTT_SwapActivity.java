package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.dynamicGrid.CheeseDynamicAdapter;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Arranges the picked photos: long-press one, then tap the cell it moves to. The shown order is
 * the order of the slides.
 */
public class SCOTT_SwapActivity extends AppCompatActivity {

    Context context;
    GridView gv;
    TextView header;
    CheeseDynamicAdapter adapter;
    // position of the long-pressed photo, -1 when none is picked
    int picked = -1;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scott_myphoto_statusmaker_activity_swap);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        header = findViewById(R.id.my_header_text);
        gv = findViewById(R.id.gvswap);
        init();
    }

    private void init() {
        header.setText(R.string.arrange);
        adapter = new CheeseDynamicAdapter(context, SCOTT_GalleryActivity.alselected, 2);
        gv.setAdapter(adapter);

        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                picked = position;
                SCOTT_Helper.show(context, "Tap the place to move it to");
                return true;
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (picked != -1) {
                    adapter.reorderItems(picked, position);
                    picked = -1;
                }
            }
        });
    }

    /**
     * A new list, so the pages screen can add its start and end pages without touching the
     * gallery's selection.
     */
    public void option(View v) {
        SCOTT_Constant.alswap = new ArrayList<>();
        for (Object item : adapter.getItems()) {
            SCOTT_Constant.alswap.add(item.toString());
        }
        startActivity(new Intent(context, SCOTT_PageActivity.class));
    }

    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
