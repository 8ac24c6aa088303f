/*
 * Shows the chosen image paths as thumbnails, each with a close button. Binding sizes every item
 * from the screen width and loads the path with Glide. Tapping close removes that row's index from
 * SCOTT_GalleryActivity's static selection, then calls SCOTT_GalleryActivity.refreshSelected to
 * redraw. The adapter itself makes no notify call.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.SCOTT_GalleryActivity;

public class SCOTT_SelectedAdapter extends RecyclerView.Adapter<SCOTT_SelectedAdapter.MyViewHolder> {

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv, ivclose;
        RelativeLayout relinside, relmain;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.ivsel);
            ivclose = itemView.findViewById(R.id.ivclose);
            relinside = itemView.findViewById(R.id.relsin);
            relmain = itemView.findViewById(R.id.relsitem);
        }
    }

    int width, height;
    ArrayList<String> paths;
    Context con;

    public SCOTT_SelectedAdapter(Context con, ArrayList<String> paths){
        this.con = con;
        this.paths = paths;
        width = con.getResources().getDisplayMetrics().widthPixels;
        height = con.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {

        // The outer box is 235x245 on a 1080-px-wide screen and centred vertically. The inner box,
        // 213x221, is centred inside it, which leaves an 11-px border left and right and a 12-px
        // border top and bottom.
        RelativeLayout.LayoutParams relmain = new RelativeLayout.LayoutParams(width * 235 / 1080, width * 245 / 1080);
        relmain.addRule(RelativeLayout.CENTER_VERTICAL);
        relmain.setMargins(width * 20 / 1080, width * 23 / 1080, 0, width * 17 / 1080);
        holder.relmain.setLayoutParams(relmain);

        RelativeLayout.LayoutParams relinside = new RelativeLayout.LayoutParams(width * 213 / 1080, width * 221 / 1080);
        relinside.addRule(RelativeLayout.CENTER_IN_PARENT);
        holder.relinside.setLayoutParams(relinside);

        // A square close button, 55 px on a 1080-px-wide screen, pinned to its parent's right
        // edge.
        RelativeLayout.LayoutParams ivclose = new RelativeLayout.LayoutParams(width * 55 / 1080, width * 55 / 1080);
        ivclose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.ivclose.setLayoutParams(ivclose);

        Glide.with(con).load(paths.get(i)).into(holder.iv);

        holder.ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This removes the entry at index i of the gallery's selection, where i is the
                // position captured when this row was bound. refreshSelected then updates the
                // views from the changed selection.
                SCOTT_GalleryActivity.alselected.remove(i);
                SCOTT_GalleryActivity.refreshSelected(con);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new MyViewHolder(inflater.inflate(R.layout.scott_myphoto_statusmaker_selimage_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
