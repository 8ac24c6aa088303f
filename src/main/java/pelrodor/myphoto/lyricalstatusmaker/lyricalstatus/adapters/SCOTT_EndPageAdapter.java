/*
 * Shows the images of one asset folder as cards in a RecyclerView and reports taps through
 * OnItemClicked. When show is true, the selected card displays a label and tapping a card moves
 * the selection, redraws every card and then calls back. When show is false, taps only call back
 * and the adapter never changes the label's visibility. Sizes are scaled from a 1080-pixel-wide
 * design to the real screen.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.frag.SCOTT_End;

/**
 * Page picker over the images in the given asset folder. The selected index lives in the static
 * SCOTT_End.selected, so it is shared by every instance and kept across rebuilds.
 */
public class SCOTT_EndPageAdapter extends RecyclerView.Adapter<SCOTT_EndPageAdapter.MyViewHolder> {
    Context con;
    String folder, images[];
    int width, height;
    ArrayList<String> listImages;
    OnItemClicked onItemClicked;
    /**
     * Unboxed in onBindViewHolder, so it must not be null.
     */
    Boolean show;

    public SCOTT_EndPageAdapter(Context con, String folder, Boolean show, OnItemClicked onItemClicked) {
        this.con = con;
        this.folder = folder;
        this.show = show;
        this.onItemClicked = onItemClicked;
        try {
            images = con.getAssets().list(this.folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        listImages = new ArrayList<>(Arrays.asList(images));
        width = this.con.getResources().getDisplayMetrics().widthPixels;
        height = this.con.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public SCOTT_EndPageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.scott_myphoto_statusmaker_page_item, parent, false);
        MyViewHolder mViewHolder = new MyViewHolder(v);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        forUI(holder);

        // The label text is always the same string resource; only its visibility marks the
        // selection.
        holder.tvsel.setText(R.string.end);
        Glide.with(con).load(Uri.parse("file:///android_asset/" + folder + "/" + listImages.get(position))).into(holder.iv);
        if (show) {
            // Both branches set visibility, so a recycled card never keeps the label from an
            // earlier position.
            if (SCOTT_End.selected == position) holder.tvsel.setVisibility(View.VISIBLE);
            else holder.tvsel.setVisibility(View.GONE);
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored before the redraw and the callback, so the listener
                    // already sees the new index in SCOTT_End.selected.
                    SCOTT_End.selected = position;
                    SCOTT_EndPageAdapter.this.notifyDataSetChanged();
                    onItemClicked.onItemSelected(position);
                }
            });
        } else {
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked.onItemSelected(position);
                }
            });
        }
    }

    private void forUI(MyViewHolder holder) {
        // On a 720-pixel-wide screen the card cell is 280 * 720 / 1080 = 186 by 290 * 720 / 1080 =
        // 193 px, with 15 px margins.
        RelativeLayout.LayoutParams relpage = new RelativeLayout.LayoutParams(280 * width / 1080, 290 * width / 1080);
        relpage.setMargins(23 * width / 1080, 23 * width / 1080, 23 * width / 1080, 23 * width / 1080);
        holder.relpage.setLayoutParams(relpage);

        RelativeLayout.LayoutParams cardpage = new RelativeLayout.LayoutParams(258 * width / 1080, 258 * width / 1080);
        // Only the top margin scales by height; all the other sizes in this method scale by width.
        cardpage.setMargins(0, 13 * height / 1920, 0, 0);
        cardpage.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.card.setLayoutParams(cardpage);

        // These are FrameLayout params, so the label's parent must lay out its children as a
        // FrameLayout does.
        FrameLayout.LayoutParams tvsel = new FrameLayout.LayoutParams(263 * width / 1080, 63 * width / 1080);
        tvsel.gravity = Gravity.BOTTOM;
        holder.tvsel.setLayoutParams(tvsel);
    }

    @Override
    public int getItemCount() {
        return listImages.size();
    }

    public interface OnItemClicked {
        /**
         * Receives the tapped position in both modes.
         */
        void onItemSelected(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        RelativeLayout relpage;
        TextView tvsel;
        CardView card;


        public MyViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.ivpage);
            relpage = itemView.findViewById(R.id.relpage);
            card = itemView.findViewById(R.id.card_page);
            tvsel = itemView.findViewById(R.id.tvpage);
        }
    }
}
