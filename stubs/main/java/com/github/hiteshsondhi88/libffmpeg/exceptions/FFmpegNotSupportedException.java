// Stand-in for libffmpeg's com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/**
 * The ffmpeg binary cannot run on this machine.
 */
public class FFmpegNotSupportedException extends Exception {
}
