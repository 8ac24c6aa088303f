// Device stand-in (tests only) for the media store's image tables: Robolectric's own "media"
// provider is empty and refuses file paths, so this one answers from a folder of pictures.
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.devices;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Read-only MediaStore over a root folder: each subfolder is a bucket, each .jpg/.jpeg/.png in it
 * an image. Answers content://media/<volume>/images/media (projection and a "col = ?" selection,
 * terms joined by AND; sort order ignored, rows come by folder then file name) and
 * .../images/media/<id>. Other media tables answer empty. Register in a test with
 * Robolectric.setupContentProvider(MediaStoreStandIn.class, "media") and call setRoot(folder).
 */
public class MediaStoreStandIn extends ContentProvider {

    private static final String[] ALL = {"_id", "_data", "bucket_id", "bucket_display_name"};
    private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*=\\s*\\?\\s*");

    private static File root;

    public static void setRoot(File folder) {
        root = folder;
    }

    // as Android makes it: the hash of the folder's lower-cased path
    public static long bucketId(File folder) {
        return folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? ALL : projection;
        List<String> seg = uri.getPathSegments();
        if (seg.size() < 3 || !seg.get(1).equals("images") || !seg.get(2).equals("media")) {
            // audio, video, albums: this device holds none
            return new MatrixCursor(columns);
        }
        List<String[]> terms = parse(selection, selectionArgs);
        if (seg.size() > 3) {
            terms.add(new String[]{"_id", seg.get(3)});
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        long id = 0;
        for (File dir : sorted(root.listFiles(File::isDirectory))) {
            for (File img : sorted(dir.listFiles(MediaStoreStandIn::isImage))) {
                id++;
                if (matches(terms, img, id)) {
                    Object[] row = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        row[i] = value(columns[i], img, id);
                    }
                    cursor.addRow(row);
                }
            }
        }
        return cursor;
    }

    // selection terms as {column, wanted value}
    private static List<String[]> parse(String selection, String[] args) {
        List<String[]> terms = new ArrayList<>();
        if (selection == null || selection.trim().isEmpty()) {
            return terms;
        }
        int arg = 0;
        for (String part : selection.split("(?i)\\s+AND\\s+")) {
            Matcher m = TERM.matcher(part);
            if (!m.matches()) {
                throw new IllegalArgumentException("selection not understood by the media stand-in: " + selection);
            }
            terms.add(new String[]{m.group(1), args[arg++]});
        }
        return terms;
    }

    private static boolean matches(List<String[]> terms, File img, long id) {
        for (String[] t : terms) {
            if (!String.valueOf(value(t[0], img, id)).equals(t[1])) {
                return false;
            }
        }
        return true;
    }

    private static Object value(String column, File img, long id) {
        switch (column) {
            case "_id":
                return id;
            case "_data":
                return img.getAbsolutePath();
            case "bucket_id":
                return bucketId(img.getParentFile());
            case "bucket_display_name":
                return img.getParentFile().getName();
            default:
                throw new IllegalArgumentException("no such column in the media stand-in: " + column);
        }
    }

    private static boolean isImage(File f) {
        String n = f.getName().toLowerCase(Locale.ROOT);
        return f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png"));
    }

    private static File[] sorted(File[] files) {
        Arrays.sort(files);
        return files;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() > 3 ? "vnd.android.cursor.item/image" : "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("the media stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the media stand-in is read-only");
    }
}
