package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util;

import android.content.Context;

/**
 * Puts the song, cut to the given seconds, under the silent video of the working folder.
 */
public class SCOTT_AudioMovieMaker {

    Context context;
    String audioPath;
    String outPath;
    long seconds;
    VideoResponse response;

    public SCOTT_AudioMovieMaker(Context context, String audioPath, String outPath, long seconds, VideoResponse response) {
        this.context = context;
        this.audioPath = audioPath;
        this.outPath = outPath;
        this.seconds = seconds;
        this.response = response;
    }

    public void execute() {
        String video = SCOTT_Helper.getPath(context) + "/" + SCOTT_Constant.videoName + ".mp4";
        // the picture is copied as it is, the song encoded to AAC
        String[] cmd = {"-y", "-i", video, "-i", audioPath, "-t", String.valueOf(seconds),
                "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", outPath};
        SCOTT_FirstMovieMaker.run(context, cmd, response);
    }

    public interface VideoResponse extends SCOTT_FirstMovieMaker.VideoResponse {
    }
}
