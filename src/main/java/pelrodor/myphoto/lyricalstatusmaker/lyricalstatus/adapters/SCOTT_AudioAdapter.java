/*
 * Feeds a ListView from the static SCOTT_Constant.aldata list, with one row per song showing its
 * title, artist, duration and album art. Each bind starts a LoadImage task, which fetches the art
 * off the UI thread, puts it in the row and then stores it back on the list entry. Row sizes are
 * scaled from a 1080x1920 layout to the real screen pixels read once in the constructor. A single
 * MediaPlayer is kept for the adapter. audioPlayer resets it and plays a file path, and
 * stopPlaying stops it.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_RoundedImageView;

public class SCOTT_AudioAdapter extends BaseAdapter {
    Context context;
    /**
     * One player is shared by every row, so starting a song replaces whatever was playing.
     */
    MediaPlayer mp;
    /**
     * Screen size in pixels, taken once at construction and used as the scale base in forUI.
     */
    int width, height;
    int play = -1;

    public SCOTT_AudioAdapter(Context context) {
        this.context = context;
        mp = new MediaPlayer();
        width = this.context.getResources().getDisplayMetrics().widthPixels;
        height = this.context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getCount() {
        // Count and items come from the static SCOTT_Constant.aldata, so the adapter keeps no list
        // of its own and sees changes made to it elsewhere.
        return SCOTT_Constant.aldata.size();
    }

    @Override
    public Object getItem(int position) {
        return SCOTT_Constant.aldata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item id is 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Together with getItemViewType, this gives each position its own view type, so ListView
        // only hands back a recycled view that was built for the same position. With an empty list
        // it falls back to the base count, because ListView rejects a type count below 1.
        return getCount() > 0 ? getCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.scott_myphoto_statusmaker_list_song_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        // Sizes are reapplied on every bind, whether or not the view was just inflated.
        forUI(mViewHolder);

        mViewHolder.tv.setText(SCOTT_Constant.aldata.get(position).getTitle().trim());
        // A new task is started on every bind, including rebinds of the same row. The position is
        // passed so the result is saved on the same list entry.
        new LoadImage(SCOTT_Constant.aldata.get(position).getId(), mViewHolder.iv, position).execute();

        mViewHolder.tvartist.setText("Artist : " + SCOTT_Constant.aldata.get(position).getArtist());
        mViewHolder.tvduration.setText(SCOTT_Helper.milliSecondsToTimer(SCOTT_Helper.getDuration(context, SCOTT_Constant.aldata.get(position).getPath())));

        return convertView;
    }

    private void forUI(MyViewHolder mViewHolder) {
        LinearLayout.LayoutParams lmain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mViewHolder.lmain.setLayoutParams(lmain);
        // Horizontal padding is also scaled by height. For example, on a 1280-pixel-tall screen,
        // 50 * 1280 / 1920 = 33 px and 20 * 1280 / 1920 = 13 px after integer division.
        mViewHolder.lmain.setPadding(50 * height / 1920, 20 * height / 1920, 50 * height / 1920, 20 * height / 1920);

        // Square art box scaled by width: on a 720-pixel-wide screen, 186 * 720 / 1080 = 124 px
        // per side.
        LinearLayout.LayoutParams reliv = new LinearLayout.LayoutParams(186 * width / 1080, 186 * width / 1080);
        reliv.gravity = Gravity.CENTER_VERTICAL;
        mViewHolder.relimage.setLayoutParams(reliv);
        mViewHolder.relimage.setPadding(7 * width / 1080, 5 * width / 1080, 7 * width / 1080, 7 * width / 1080);
    }

    /**
     * Each task holds the target view and the list position, and it writes only to those when it
     * finishes.
     */
    public class LoadImage extends AsyncTask<Void, Void, Void> {
        ImageView iv;
        long id;
        int pos;
        Bitmap bmp;

        public LoadImage(long id, ImageView iv, int pos) {
            this.iv = iv;
            this.id = id;
            this.pos = pos;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Any exception here is caught and ignored, which leaves bmp null.
                bmp = SCOTT_Helper.getAlbumart(context, id);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                iv.setImageBitmap(bmp);
                // The bitmap is read back from the view's drawable and saved on the list entry, so
                // later code can reuse it without loading it again.
                SCOTT_Constant.aldata.get(pos).setBitmap(((BitmapDrawable) iv.getDrawable()).getBitmap());
                // Falls back to a fixed icon when no album art was found. An exception in any
                // earlier step is swallowed and skips this line.
                if (bmp == null) iv.setImageResource(R.drawable.odd_icon);
            } catch (Exception e) {
            }
        }
    }

    public void audioPlayer(final ImageView iv, String path) {
        try {
            // reset returns the shared player to its idle state, so a new data source can be set
            // even if a song was playing or had finished.
            mp.reset();
            mp.setDataSource(path);
            // prepare is synchronous, so the file is opened on the calling thread before playback
            // starts.
            mp.prepare();
            mp.start();

            // When the song ends, the given view switches back to the play icon.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    iv.setImageResource(R.drawable.play);
                }
            });

        } catch (Exception e) {
            // Any failure to open or start the file is only logged, and nothing is shown to the
            // user.
            SCOTT_Helper.showLog(e.toString());
        }
    }

    class MyViewHolder {
        LinearLayout lmain;
        RelativeLayout relimage;
        SCOTT_RoundedImageView iv;
        ImageView ivplay;
        TextView tv, tvduration, tvartist;

        MyViewHolder(View item) {
            lmain = item.findViewById(R.id.linearmain);
            relimage = item.findViewById(R.id.relimage);
            iv = item.findViewById(R.id.ivlist);
            ivplay = item.findViewById(R.id.ivgo);
            tv = item.findViewById(R.id.tvlist);
            tvduration = item.findViewById(R.id.tvduration);
            tvartist = item.findViewById(R.id.tvartist);
        }
    }

    public void stopPlaying() {
        // Stops the shared player. A later audioPlayer call resets it before reuse.
        mp.stop();
    }
}
