package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Files, media store look-ups, bitmaps and small UI helpers shared by the screens.
 */
public class SCOTT_Helper {

    static final String TAG = "SCOTT";

    // Working folder of the video being made (blurred slides, frames, audio); deleted when done.
    public static String getPath(Context context) {
        File dir = new File(context.getFilesDir(), "work");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // Folder of the saved videos, kept apart from the working folder.
    public static String getOutputPath(Context context) {
        File dir = new File(context.getFilesDir(), "videos");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // Deletes the folder (or file) and everything inside it.
    public static void deleteFolder(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int read;
            while ((read = in.read(buf)) > 0) {
                out.write(buf, 0, read);
            }
        }
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void showLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    // Length of a media file in ms, 0 when the file does not tell.
    public static long getDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                showLog(e.toString());
            }
        }
    }

    // 83000 ms gives "1:23"
    public static String milliSecondsToTimer(long ms) {
        return String.format(Locale.US, "%d:%02d", ms / 60000, (ms / 1000) % 60);
    }

    public static Bitmap getAlbumart(Context context, long albumId) {
        Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
        } catch (Exception e) {
            // no art for this album
            return null;
        }
    }

    // One bucket per image folder in the media store, with its first picture as the cover.
    public static ArrayList<SCOTT_Bucket> getImageBuckets(Context context) {
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        LinkedHashMap<String, SCOTT_Bucket> buckets = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                if (!buckets.containsKey(id)) {
                    buckets.put(id, new SCOTT_Bucket(id, cursor.getString(1), cursor.getString(2)));
                }
            }
            cursor.close();
        }
        return new ArrayList<>(buckets.values());
    }

    public static ArrayList<String> getImagesByBucket(Context context, String bucketId) {
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[]{bucketId}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    // The position-th file of an asset folder, in the order AssetManager.list gives (as the adapters show them).
    public static Bitmap getImageFromAsset(Context context, String folder, int position) {
        try {
            String[] names = context.getAssets().list(folder);
            try (InputStream in = context.getAssets().open(folder + "/" + names[position])) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            showLog(e.toString());
            return null;
        }
    }

    // The text in one line on a transparent bitmap just big enough for it.
    public static Bitmap getTextBitmap(String text, Typeface typeface, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(60);
        paint.setColor(color);
        paint.setTypeface(typeface);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int width = (int) Math.ceil(paint.measureText(text));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), fm.descent - fm.ascent, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -fm.ascent, paint);
        return bitmap;
    }

    // The view as drawn on screen, children included.
    public static Bitmap getBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Writes the start or end page as a new JPEG in the working folder and returns its path.
    public static String saveSEBitmap(Context context, Bitmap bitmap) {
        File file = null;
        try {
            file = File.createTempFile("page", ".jpg", new File(getPath(context)));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException e) {
            showLog("EEE", e.toString());
        }
        return file == null ? null : file.getAbsolutePath();
    }

    // Scales the bitmap to fit inside width x height, keeping its aspect ratio.
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Bitmap getBitmapResize(Context context, Bitmap bitmap, int width, int height) {
        return resize(bitmap, width, height);
    }

    // A new bitmap: the image with the frame stretched over all of it.
    public static Bitmap addFrameOn(Bitmap image, Bitmap frame) {
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(image, 0, 0, null);
        canvas.drawBitmap(frame, null, new Rect(0, 0, image.getWidth(), image.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public static void shareVideo(Context context, Uri uri) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(share, "Share video"));
    }
}
