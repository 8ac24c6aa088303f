/*
 * Shows media buckets as tiles in a RecyclerView, with each tile showing a thumbnail loaded by
 * Glide from the bucket's path and the bucket's name. The highlighted tile is the one at
 * SCOTT_GalleryActivity.fitem, a static value this adapter only reads. Whoever changes it must
 * refresh the adapter. Tile sizes are scaled from a 1080-pixel-wide design. getFirstImage is a
 * separate helper that finds the first image file in a folder path.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.SCOTT_GalleryActivity;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Bucket;

public class SCOTT_FolderAdapter extends RecyclerView.Adapter<SCOTT_FolderAdapter.MyViewHolder> {
    Context con;
    ArrayList<SCOTT_Bucket> buckets;
    int width, height;

    public SCOTT_FolderAdapter(Context con, ArrayList<SCOTT_Bucket> buckets) {
        this.con = con;
        this.buckets = buckets;
        width = this.con.getResources().getDisplayMetrics().widthPixels;
        height = this.con.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public SCOTT_FolderAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.scott_myphoto_statusmaker_folder_item, parent, false);
        MyViewHolder mViewHolder = new MyViewHolder(v);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both branches set the background, so a recycled tile never keeps the highlight from
        // another position.
        if (SCOTT_GalleryActivity.fitem == position)
            holder.rel.setBackgroundResource(R.drawable.folder_selected);
        else holder.rel.setBackgroundColor(Color.TRANSPARENT);

        // On a 720-pixel-wide screen the tile is 278 * 720 / 1080 = 185 by 304 * 720 / 1080 = 202
        // px.
        LinearLayout.LayoutParams relfitem = new LinearLayout.LayoutParams(278 * width / 1080, 304 * width / 1080);
        relfitem.setMargins(20 * width / 1080, 18 * width / 1080, 6 * width / 1080, 5 * width / 1080);
        holder.rel.setLayoutParams(relfitem);

        RelativeLayout.LayoutParams linear_fitem = new RelativeLayout.LayoutParams(262 * width / 1080, 262 * width / 1080);
        linear_fitem.setMargins(0, 8 * height / 1920, 0, 0);
        linear_fitem.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.litem.setLayoutParams(linear_fitem);
        // Padding scales by height, for example 16 * 1280 / 1920 = 10 px on a 1280-pixel-tall
        // screen.
        holder.litem.setPadding(16 * height / 1920, 16 * height / 1920, 16 * height / 1920, 16 * height / 1920);

        Glide.with(con).load(buckets.get(position).getPath()).into(holder.iv);
        holder.tv.setText(buckets.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel;
        LinearLayout litem;
        ImageView iv;
        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            rel = itemView.findViewById(R.id.relfitem);
            litem = itemView.findViewById(R.id.linear_fitem);
            iv = itemView.findViewById(R.id.ivfolder);
            tv = itemView.findViewById(R.id.tvfname);
        }
    }

    /**
     * Creates the folder if it does not exist. It returns the first file ending in .jpg, .jpeg or
     * .png, with a case-sensitive match and in the order listFiles gives. If none is found, or the
     * folder cannot be listed, it returns the folder itself, so callers must check isDirectory()
     * to tell the two cases apart.
     */
    public File getFirstImage(String path) {
        File dirr = new File(path);
        // mkdirs also creates any missing parent folders, and its result is ignored.
        dirr.mkdirs();
        File[] content = dirr.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                // The match is on the exact suffix, so a.png is accepted while a.PNG and a.gif are
                // skipped.
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    return true;
                return false;
            }
        });
        if (content != null && content.length != 0) {

            return content[0];

        } else
            return dirr;

    }
}
