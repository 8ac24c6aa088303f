/*
 * Lists video paths in a BaseAdapter, with each row a card whose image is a thumbnail decoded from
 * the video. getView reuses or inflates the row, sizes it from the screen and starts a LoadImage
 * task. That task calls generateThumbnail on a worker thread and sets the bitmap from the main
 * thread when it finishes. Thumbnails are not cached, so every getView call decodes the frame
 * again.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;

public class SCOTT_VideoAdapter extends BaseAdapter {
    Context context;
    int width, height;
    ArrayList<String> al = new ArrayList<>();

    public SCOTT_VideoAdapter(Context context, ArrayList<String> al) {
        this.context = context;
        this.al = al;

        width = this.context.getResources().getDisplayMetrics().widthPixels;
        height = this.context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getCount() {
        return al.size();
    }

    @Override
    public Object getItem(int i) {
        return al.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Each position is its own view type, as getViewTypeCount allows, so a recycled row is handed
     * back only to the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs at least one view type, so an empty list falls back to the base count
        // instead of 0.
        return getCount() > 0 ? getCount() : super.getViewTypeCount();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.scott_myphoto_statusmaker_videolist_item, viewGroup, false);

            MyViewHolder mViewHolder = new MyViewHolder(view);
            view.setTag(mViewHolder);
        }

        // The holder is stored in the view's tag when the row is inflated, so reused rows skip the
        // findViewById calls.
        MyViewHolder holder = (MyViewHolder) view.getTag();
        holder.lout.setPadding(0, height * 40 / 1920, 0, 0);
        // The card is 953x431 on a 1080-px-wide screen. At 720 px it is 635x287, since
        // 720*953/1080 = 635.33 and 720*431/1080 = 287.33 are both truncated.
        holder.card.setLayoutParams(new LinearLayout.LayoutParams(width * 953 / 1080, width * 431 / 1080));

        new LoadImage(holder.iv, al.get(i)).execute();

        return view;
    }

    class MyViewHolder {

        ImageView iv, ivplay;
        TextView tv;
        CardView card;
        LinearLayout lout;

        MyViewHolder(View item) {
            iv = item.findViewById(R.id.ivlist);
            tv = item.findViewById(R.id.tvlist);
            card = item.findViewById(R.id.card_view);
            ivplay = item.findViewById(R.id.ivplay);
            lout = item.findViewById(R.id.linearout);
        }
    }

    /**
     * Parses path as a URI and returns one frame near the start of the video. It returns null if
     * the source can't be opened or decoded, and the retriever is released on every path through
     * the method.
     */
    public Bitmap generateThumbnail(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(path);

            retriever.setDataSource(context, uri);
            // The time is in microseconds, so 5000 asks for the frame 5 ms in.
            // OPTION_PREVIOUS_SYNC takes the sync frame at or before that time.
            bitmap = retriever.getFrameAtTime(5000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so the
     * ImageView is touched only from the main thread. thumb carries the bitmap between the two and
     * may be null.
     */
    public class LoadImage extends AsyncTask<Void, Void, Void> {
        String vid;
        ImageView ivthumb;
        Bitmap thumb;

        public LoadImage(ImageView ivthumb, String vid) {
            this.ivthumb = ivthumb;
            this.vid = vid;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            thumb = generateThumbnail(vid);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ivthumb.setImageBitmap(thumb);
        }
    }
}
