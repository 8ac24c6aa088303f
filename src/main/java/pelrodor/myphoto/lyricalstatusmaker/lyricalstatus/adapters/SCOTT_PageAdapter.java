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
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.frag.SCOTT_Start;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;

public class SCOTT_PageAdapter extends RecyclerView.Adapter<SCOTT_PageAdapter.MyViewHolder> {

    /**
     * Callback for taps. pos is an index into the asset listing, so listImages.get(pos) gives the
     * tapped file name.
     */
    public interface OnItemClicked {
        void onItemSelected(int pos);
    }

    OnItemClicked onItemClicked;

    int width, height;
    String[] images;
    String folder;
    Context con;
    /**
     * Unboxed by the if in onBindViewHolder, so it must not be null. It is fixed for the adapter's
     * life, so one instance never mixes card tiles and sticker tiles.
     */
    Boolean show;
    ArrayList<String> listImages;

    public SCOTT_PageAdapter(Context con, String folder, Boolean show, OnItemClicked onItemClicked) {
        this.con = con;
        this.folder = folder;
        this.show = show;
        this.onItemClicked = onItemClicked;
        try {
            // folder names an asset folder. Each entry is a file name relative to it, and its index
            // here is the position handed to the callback.
            images = this.con.getAssets().list(this.folder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        listImages = new ArrayList<>(Arrays.asList(images));
        width = this.con.getResources().getDisplayMetrics().widthPixels;
        height = this.con.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The label text is set on every bind in both modes, but its visibility is managed only in
        // card mode.
        holder.tvsel.setText(R.string.start);

        if (show) {
            forUI(holder);
            SCOTT_Helper.showLog(folder + "/" + listImages.get(position));
            Glide.with(con).load(Uri.parse("file:///android_asset/" + folder + "/" + listImages.get(position))).into(holder.iv);


            // Only the tile whose position equals the shared selection shows its label. With
            // selected = 2, tiles 0, 1 and 3 hide theirs.
            if (SCOTT_Start.selected == position) {
                holder.tvsel.setVisibility(View.VISIBLE);
            } else {
                holder.tvsel.setVisibility(View.GONE);
            }

            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared selection must change before notifyDataSetChanged, so that the
                    // rebind hides the old label and shows the new one. The callback is told the
                    // position afterwards.
                    SCOTT_Start.selected = position;
                    notifyDataSetChanged();
                    onItemClicked.onItemSelected(position);
                }
            });
        } else {
            forUIs(holder);
            Glide.with(con).load(Uri.parse("file:///android_asset/" + folder + "/" + listImages.get(position))).into(holder.ivsticker);

            holder.ivsticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked.onItemSelected(position);
                }
            });
        }
    }

    private void forUI(MyViewHolder holder) {
        holder.card.setVisibility(View.VISIBLE);
        holder.ivsticker.setVisibility(View.GONE);
        // The tile is 280x290 px on a 1080-px-wide screen. At 720 px it is 186x193, since
        // 720*280/1080 = 186.67 is truncated.
        RelativeLayout.LayoutParams relpage = new RelativeLayout.LayoutParams(width * 280 / 1080, width * 290 / 1080);
        relpage.setMargins(width * 23 / 1080, width * 23 / 1080, width * 10 / 1080, width * 23 / 1080);
        holder.relpage.setLayoutParams(relpage);

        RelativeLayout.LayoutParams card = new RelativeLayout.LayoutParams(width * 258 / 1080, width * 258 / 1080);
        card.setMargins(0, height * 13 / 1920, 0, 0);
        card.addRule(RelativeLayout.CENTER_HORIZONTAL);
        holder.card.setLayoutParams(card);

        // tvsel's parent must be a FrameLayout for these params to apply. The label spans 263/1080
        // of the screen width and sits at the bottom of that parent.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width * 263 / 1080, width * 63 / 1080);
        param.gravity = Gravity.BOTTOM;
        holder.tvsel.setLayoutParams(param);
    }

    private void forUIs(MyViewHolder holder) {
        // Sticker tiles are square, 180 px on a 1080-px-wide screen, and framed by the sticker_bg
        // drawable.
        RelativeLayout.LayoutParams relpage = new RelativeLayout.LayoutParams(width * 180 / 1080, width * 180 / 1080);
        relpage.setMargins(width * 25 / 1080, width * 25 / 1080, width * 10 / 1080, width * 25 / 1080);
        holder.relpage.setLayoutParams(relpage);
        holder.relpage.setBackgroundResource(R.drawable.sticker_bg);

        // Both visibilities are set in each mode, so a recycled holder never shows the card image
        // and the sticker image together.
        holder.card.setVisibility(View.GONE);
        holder.ivsticker.setVisibility(View.VISIBLE);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return new MyViewHolder(inflater.inflate(R.layout.scott_myphoto_statusmaker_page_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return listImages.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        ImageView iv, ivsticker;
        RelativeLayout relpage;
        TextView tvsel;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.ivpage);
            ivsticker = itemView.findViewById(R.id.ivsticker);
            relpage = itemView.findViewById(R.id.relpage);
            card = itemView.findViewById(R.id.card_page);
            tvsel = itemView.findViewById(R.id.tvpage);
        }
    }
}
