/*
 * Lists the images in one asset folder once at construction and shows each in a RecyclerView tile.
 * Glide loads each tile from an android_asset file URI built from the folder and the file name.
 * Tiles are square and sized from the screen width as if it were 1080 pixels. Items are never
 * clicked or reloaded here.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;

/**
 * Grid of the images in the given asset folder.
 */
public class SCOTT_EffectAdapter extends RecyclerView.Adapter<SCOTT_EffectAdapter.MyViewHolder> {
    Context con;
    String folder, images[];
    int width, height;
    ArrayList<String> listImages;

    public SCOTT_EffectAdapter(Context con, String folder) {
        this.con = con;
        this.folder = folder;
        try {
            // Asset names come back relative to the folder, with no path.
            images = con.getAssets().list(this.folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The name list is fixed at construction, so item count and order stay as listed.
        listImages = new ArrayList<>(Arrays.asList(images));
        width = this.con.getResources().getDisplayMetrics().widthPixels;
        height = this.con.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public SCOTT_EffectAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.scott_myphoto_statusmaker_effect_item, parent, false);
        MyViewHolder mViewHolder = new MyViewHolder(v);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // On a 720-pixel-wide screen the tile is 186 * 720 / 1080 = 124 px square. Top and bottom
        // margins scale by height, and the right margin is always 0.
        LinearLayout.LayoutParams relmain = new LinearLayout.LayoutParams(186 * width / 1080, 186 * width / 1080);
        relmain.setMargins(20 * width / 1080, 20 * height / 1920, 0 * height / 1920, 20 * height / 1920);
        holder.relmain.setLayoutParams(relmain);
        holder.relmain.setPadding(2 * width / 1080, 2 * width / 1080, 2 * width / 1080, 2 * width / 1080);

        Glide.with(con).load(Uri.parse("file:///android_asset/" + folder + "/" + listImages.get(position))).into(holder.iv);
    }

    @Override
    public int getItemCount() {
        return listImages.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        RelativeLayout relmain;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iveffect);
            relmain = itemView.findViewById(R.id.releitem);
        }
    }
}
