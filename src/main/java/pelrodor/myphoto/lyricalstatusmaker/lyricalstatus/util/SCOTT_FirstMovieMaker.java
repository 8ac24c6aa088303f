package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

/**
 * Encodes the working folder's temp/image%d.jpg frames into a silent video, each frame shown
 * for the given number of seconds.
 */
public class SCOTT_FirstMovieMaker {

    Context context;
    String outPath;
    String seconds;
    VideoResponse response;

    public SCOTT_FirstMovieMaker(Context context, String outPath, String seconds, VideoResponse response) {
        this.context = context;
        this.outPath = outPath;
        this.seconds = seconds;
        this.response = response;
    }

    public void execute() {
        String frames = SCOTT_Helper.getPath(context) + "/temp/image%d.jpg";
        // one frame every `seconds` seconds
        String[] cmd = {"-y", "-framerate", "1/" + seconds, "-i", frames,
                "-vcodec", "libx264", "-pix_fmt", "yuv420p", outPath};
        run(context, cmd, response);
    }

    // Runs one ffmpeg command: onHalfDone when it starts, onFinished when it succeeds.
    static void run(Context context, String[] cmd, final VideoResponse response) {
        try {
            FFmpeg.getInstance(context).execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onStart() {
                    response.onHalfDone();
                }

                @Override
                public void onSuccess(String s) {
                    response.onFinished();
                }

                @Override
                public void onFailure(String s) {
                    SCOTT_Helper.showLog("MovieMaker", "Error : " + s);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            SCOTT_Helper.showLog("MovieMaker", e.toString());
        }
    }

    public interface VideoResponse {
        void onFinished();

        void onHalfDone();
    }
}
