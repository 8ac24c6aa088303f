// Stand-in for libffmpeg's com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * An ffmpeg command was started while another one still runs.
 */
public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
