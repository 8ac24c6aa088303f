/*
 * Shows a grid of images given as path strings, one square cell per path. onCreateViewHolder
 * inflates the item layout and the holder caches its views. onBindViewHolder sizes each cell from
 * the screen width, loads the path with Glide and shows or hides a selection overlay. Selection is
 * read from the static selection kept by SCOTT_GalleryActivity, so the grid shows changes to it
 * only after its cells are bound again.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.SCOTT_GalleryActivity;

public class SCOTT_ImageAdapter extends RecyclerView.Adapter<SCOTT_ImageAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        FrameLayout frame;
        ImageView iv, ivdone;
        RelativeLayout relselected;

        public MyViewHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.frame_pitem);
            card = itemView.findViewById(R.id.card_pitem);
            iv = itemView.findViewById(R.id.ivpic);
            ivdone = itemView.findViewById(R.id.ivseldone);
            relselected = itemView.findViewById(R.id.relselected);
        }
    }

    /**
     * Screen size in pixels, read once at construction. Sizes below are written for a
     * 1080-pixel-wide design and scaled by width/1080.
     */
    int width, height;
    ArrayList<String> paths;
    Context con;

    public SCOTT_ImageAdapter(Context con, ArrayList<String> paths) {
        this.con = con;
        this.paths = paths;
        width = con.getResources().getDisplayMetrics().widthPixels;
        height = con.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {

        // The frame's parent must be a LinearLayout for these params to apply. The cell side is
        // width*315/1080 with integer division: 315 px on a 1080-px-wide screen and 210 px on a
        // 720-px one.
        holder.frame.setLayoutParams(new LinearLayout.LayoutParams(width * 315 / 1080, width * 315 / 1080));
        RelativeLayout.LayoutParams ivdone = new RelativeLayout.LayoutParams(width * 102 / 1080, width * 102 / 1080);
        ivdone.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.ivdone.setLayoutParams(ivdone);

        final String path = paths.get(i);
        Glide.with(con).load(path).into(holder.iv);

        // Both branches are needed because holders are recycled. Without the GONE case, a cell
        // reused for an unselected path would keep the overlay from the selected path it showed
        // before.
        if (SCOTT_GalleryActivity.alselected.contains(path)) {
            holder.relselected.setVisibility(View.VISIBLE);
        } else {
            holder.relselected.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new MyViewHolder(inflater.inflate(R.layout.scott_myphoto_statusmaker_image_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
