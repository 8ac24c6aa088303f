/*
 * Feeds a ListView of sound names and lets one sound at a time play or pause from each row's
 * button. Row i plays the raw resource SCOTT_Constant.audioId[i], so alname and audioId must line
 * up by index. The field play holds the index of the row last started, with -1 for none. Each
 * click updates play and the player, then redraws every row so that only the active row shows a
 * pause icon. audioPlayer releases the old MediaPlayer and builds a new one for each newly chosen
 * sound.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Constant;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_Helper;
import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util.SCOTT_RoundedImageView;

public class SCOTT_AudioRawAdapter extends BaseAdapter {
    Context context;
    MediaPlayer mp;
    ArrayList<String> alname;

    int width, height;
    /**
     * Index of the row whose sound was last started. It starts at -1, so no row matches until the
     * first click.
     */
    int play = -1;

    public SCOTT_AudioRawAdapter(Context context, ArrayList<String> alname) {
        this.context = context;
        this.alname = alname;
        mp = new MediaPlayer();
        width = this.context.getResources().getDisplayMetrics().widthPixels;
        height = this.context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getCount() {
        return alname.size();
    }

    @Override
    public Object getItem(int position) {
        return alname.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Each position gets its own view type, so a row's view is only reused for that same
        // position. With no items it falls back to the base count, which ListView requires to be
        // at least 1.
        return getCount() > 0 ? getCount() : super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyViewHolder mViewHolder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.scott_myphoto_statusmaker_list_raw_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        forUI(mViewHolder);

        String s = alname.get(position).trim().replace("_", " ");
        // Turns a name into a title, for example " my_song " becomes "my song" and then "My song".
        // The trimmed name must have at least one character for substring(0, 1).
        mViewHolder.tv.setText(s.substring(0, 1).toUpperCase().concat(s.substring(1, s.length())));

        // The pause icon shows only on the active row while the player is running. Every other
        // row, and the active row when paused or finished, shows play.
        if (play != position) mViewHolder.ivplay.setImageResource(R.drawable.play);
        else if (mp.isPlaying()) mViewHolder.ivplay.setImageResource(R.drawable.pause);
        else mViewHolder.ivplay.setImageResource(R.drawable.play);

        mViewHolder.ivplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four cases: tapping the playing row pauses it, and tapping another row while
                // playing switches to that row's sound. Tapping the active row while stopped
                // resumes it, and tapping any other row starts that row's sound.
                if (mp.isPlaying()) {
                    SCOTT_Helper.showLog("Playing");
                    if (play == position) {
                        mViewHolder.ivplay.setImageResource(R.drawable.play);
                        SCOTT_Helper.showLog("Pause same position");
                        mp.pause();
                    } else {
                        SCOTT_Helper.showLog("start Diff song selected");
                        mp.pause();
                        play = position;
                        mViewHolder.ivplay.setImageResource(R.drawable.pause);
                        audioPlayer(mViewHolder.ivplay, SCOTT_Constant.audioId[position]);
                    }
                } else {
                    SCOTT_Helper.showLog("Not Playing");
                    // This also covers a sound that has finished, because start() on a completed
                    // player plays again from the beginning.
                    if (play == position) {
                        SCOTT_Helper.showLog("start same position");
                        mp.start();
                        mViewHolder.ivplay.setImageResource(R.drawable.pause);
                    } else {
                        SCOTT_Helper.showLog("start new position");
                        // pause is called on a player that is not playing, and audioPlayer
                        // releases it right after anyway.
                        mp.pause();
                        play = position;
                        mViewHolder.ivplay.setImageResource(R.drawable.pause);
                        audioPlayer(mViewHolder.ivplay, SCOTT_Constant.audioId[position]);
                    }
                }
                // Redraws every row so the row that was playing gets its play icon back through
                // the check in getView.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private void forUI(MyViewHolder mViewHolder) {
        LinearLayout.LayoutParams reliv = new LinearLayout.LayoutParams(135 * width / 1080, 136 * width / 1080);
        reliv.gravity = Gravity.CENTER_VERTICAL;
    }

    public void audioPlayer(final ImageView iv, int rawId) {
        try {
            // Releasing the old player first means only one player exists at a time, and create()
            // then builds and prepares a new one for the raw resource. Any exception in this block
            // is only logged.
            mp.release();
            // The old player is released and the new instance replaces mp, so isPlaying, pause
            // and stop from now on act on it.
            mp = MediaPlayer.create(context, rawId);
            mp.start();

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only the icon is changed here. play keeps this row's index, so the next tap
                    // on this row takes the start-same-position path.
                    iv.setImageResource(R.drawable.play);
                }
            });

        } catch (Exception e) {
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
        // Stops the current player but leaves play unchanged.
        mp.stop();
    }
}
