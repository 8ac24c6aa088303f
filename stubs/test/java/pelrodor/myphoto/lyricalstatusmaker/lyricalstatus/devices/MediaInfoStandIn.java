// Device stand-in (tests only) for media playback info: Robolectric's MediaPlayer knows no file's
// length, so ShadowMediaPlayer is told each source's real duration, read by Debian's ffprobe.
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.devices;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * install() makes every MediaPlayer data source that names a file (plain path, file: URI, or
 * android.resource:// raw resource, looked up in src/main/res/raw by entry name) prepare with
 * that file's duration. Other sources get no media info, so setDataSource throws as before.
 */
public final class MediaInfoStandIn {

    private static final File RAW = new File("src/main/res/raw");

    private MediaInfoStandIn() {
    }

    // ShadowMediaPlayer's static state is reset after each test: call this in each test's setup
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(MediaInfoStandIn::mediaInfo);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource dataSource) {
        String source = ReflectionHelpers.getField(dataSource, "dataSource");
        File file = toFile(RuntimeEnvironment.getApplication(), source);
        return file == null ? null : new ShadowMediaPlayer.MediaInfo((int) durationMs(file), 0);
    }

    /**
     * The existing file a data source string names, or null.
     */
    static File toFile(Context context, String source) {
        Uri uri = Uri.parse(source);
        File file = null;
        if (uri.getScheme() == null) {
            file = new File(source);
        } else if (uri.getScheme().equals("file")) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals("android.resource")) {
            // android.resource://pkg/<id> or android.resource://pkg/raw/<name>
            List<String> seg = uri.getPathSegments();
            String name = seg.size() == 1
                    ? context.getResources().getResourceEntryName(Integer.parseInt(seg.get(0)))
                    : seg.get(1);
            File[] found = RAW.listFiles((dir, n) -> n.startsWith(name + "."));
            file = found == null || found.length == 0 ? null : found[0];
        }
        return file != null && file.isFile() ? file : null;
    }

    static long durationMs(File file) {
        String out = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath());
        try {
            return Math.round(Double.parseDouble(out.trim()) * 1000);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("ffprobe gave no duration for " + file + ": " + out);
        }
    }

    // runs a tool, returns its output (stderr merged)
    static String run(String... cmd) {
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.redirectErrorStream(true);
            pb.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
            Process p = pb.start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) {
                    out.append(line).append('\n');
                }
            }
            p.waitFor();
            return out.toString();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(cmd[0] + " failed", e);
        }
    }
}
