// Stand-in for libffmpeg's com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler.
package com.github.hiteshsondhi88.libffmpeg;

/**
 * Callbacks of FFmpeg.loadBinary, on the main thread; override the ones wanted.
 */
public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
