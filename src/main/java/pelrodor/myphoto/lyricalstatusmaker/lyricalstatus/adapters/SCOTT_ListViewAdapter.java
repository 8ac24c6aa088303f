/*
 * Backs a list of font names in which every row shows the same string resource, drawn in the font
 * loaded from assets/fonts/<name>.ttf, so each row previews one font. Each getView call inflates a
 * new row and applies margins and padding scaled from the screen width and height.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;

public class SCOTT_ListViewAdapter extends BaseAdapter {

    Context con;
    String[] arr;
    int width, height;

    public SCOTT_ListViewAdapter(Context con, String[] arr) {
        this.con = con;
        this.arr = arr;
        width = this.con.getResources().getDisplayMetrics().widthPixels;
        height = this.con.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getCount() {
        return arr.length;
    }

    @Override
    public Object getItem(int i) {
        return arr[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so position is the only way to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.scott_myphoto_statusmaker_list_item_spin, viewGroup, false);

        TextView tvitem = view.findViewById(R.id.tvitem);
        View vline = view.findViewById(R.id.vline);

        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.CENTER_VERTICAL;
        tParams.setMargins(width * 40 / 1080, width * 13 / 1080, 0, 0);
        tvitem.setLayoutParams(tParams);

        // The divider is height*2/1920 px tall with integer division. That gives 2 px on a
        // 1920-px-tall screen and 1 px at 1280. Below 960 px the result is 0 and the line
        // disappears.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * 2 / 1920);
        lParams.setMargins(width * 60 / 1080, 0, width * 30 / 1080, width * 13 / 1080);
        vline.setLayoutParams(lParams);

        tvitem.setPadding(width * 40 / 1080, width * 20 / 1080, width * 20 / 1080, width * 20 / 1080);

        // Each array entry must name a .ttf file under assets/fonts. The typeface is read from the
        // assets again on every getView call.
        Typeface myFont = Typeface.createFromAsset(con.getAssets(), "fonts/" + arr[i] + ".ttf");

        tvitem.setTypeface(myFont);
        tvitem.setText(R.string.selfont);
        return view;
    }
}
