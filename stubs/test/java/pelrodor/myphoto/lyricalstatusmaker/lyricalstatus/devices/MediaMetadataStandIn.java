// Device stand-in (tests only) for android.media.MediaMetadataRetriever: Robolectric's own shadow
// answers only what a test registered, so this one reads the real file with ffprobe/ffmpeg.
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.devices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Shadow named in robolectric.properties (shadows=...): setDataSource(path) and
 * setDataSource(context, uri) (plain path, file:, android.resource raw), the duration, a frame.
 */
@Implements(MediaMetadataRetriever.class)
public class MediaMetadataStandIn {

    private File file;

    @Implementation
    protected void setDataSource(String path) {
        file = open(RuntimeEnvironment.getApplication(), path);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        file = open(context, uri.toString());
    }

    private static File open(Context context, String source) {
        File f = MediaInfoStandIn.toFile(context, source);
        if (f == null) {
            throw new IllegalArgumentException("no file for data source " + source);
        }
        return f;
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        if (keyCode != MediaMetadataRetriever.METADATA_KEY_DURATION) {
            throw new UnsupportedOperationException("the metadata stand-in reads only the duration, not key " + keyCode);
        }
        return String.valueOf(MediaInfoStandIn.durationMs(file));
    }

    // the frame at timeUs, or null when ffmpeg finds none there
    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        try {
            File jpg = File.createTempFile("frame", ".jpg");
            MediaInfoStandIn.run("ffmpeg", "-v", "error", "-y", "-ss", String.format(Locale.ROOT, "%.6f", timeUs / 1e6),
                    "-i", file.getPath(), "-frames:v", "1", jpg.getPath());
            Bitmap bitmap = BitmapFactory.decodeFile(jpg.getPath());
            jpg.delete();
            return bitmap;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void release() {
        file = null;
    }
}
