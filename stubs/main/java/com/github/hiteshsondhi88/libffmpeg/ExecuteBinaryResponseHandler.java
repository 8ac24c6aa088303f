// Stand-in for libffmpeg's com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks of FFmpeg.execute, on the main thread; override the ones wanted.
 */
public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    // one line of ffmpeg's output
    public void onProgress(String message) {
    }

    // the whole output, exit status 0
    public void onSuccess(String message) {
    }

    // the whole output, other exit status
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
