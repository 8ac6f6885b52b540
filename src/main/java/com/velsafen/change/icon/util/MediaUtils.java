/*
 * Queries the device media store for images, GIFs and audio on a background thread. Rows whose
 * file is gone or is 1024 bytes or smaller are dropped, and the resulting MediaModel list is
 * handed to a callback on the activity's UI thread. Image queries build a MIME-type selection from
 * one of two type arrays through getImageSelection. When the store reports no width or height,
 * both are read from the file through ImageUtils. Other static helpers rescan a path, look up a
 * content Uri by file path, rewrite or delete media store rows by their DATA path, and format
 * durations as clock strings.
 */
package com.velsafen.change.icon.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.doris.media.picker.model.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MediaUtils {

    /**
     * MIME types bound as selection arguments for the plain image queries; the count must match
     * the placeholders getImageSelection builds from this same array.
     */
    private static final String[] IMAGE_TYPE = {"image/jpeg", "image/png", "image/jpg", "image/bmp", "image/webp"};

    /**
     * The same list with GIF added, used by the folder loader when it is asked to include GIFs.
     */
    private static final String[] IMAGE_TYPE_WITH_GIF = {"image/jpeg", "image/png", "image/jpg", "image/bmp", "image/webp", "image/gif"};

    /**
     * Receives the whole result list in one call; the loaders invoke it on the UI thread, with an
     * empty list when the query gives no cursor or matches nothing.
     */
    public interface LoadMediaCallback {
        void callback(ArrayList<MediaModel> mediaModels);
    }

    public interface LoadFirstMediaCallback {
        void callback(MediaModel mediaModel);
    }

    /**
     * Loads every image of the listed MIME types, newest modified first. Returns without calling
     * back when the activity or callback is null. A failure while reading rows is logged, and the
     * rows collected before it are still delivered.
     */
    public static void loadPictures(Activity activity, LoadMediaCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        // Querying and decoding run off the main thread; the activity is captured so the result
        // can be posted back through it when the work ends.
        new Thread(() -> {
            ArrayList<MediaModel> mediaModels = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
            ContentResolver contentResolver = activity.getContentResolver();
            // With IMAGE_TYPE's five entries the selection is mime_type=? joined by or five times,
            // each ? bound in order to one entry.
            Cursor mCursor = contentResolver.query(uri, projection, getImageSelection(IMAGE_TYPE), IMAGE_TYPE, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (mCursor != null) {
                try {
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        // Media store rows can outlive their files, so rows whose path no longer
                        // exists are skipped.
                        if (!file.exists()) {
                            continue;
                        }
                        long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        // Files of 1024 bytes or less are dropped; a 1024-byte row is skipped and
                        // a 1025-byte row is kept.
                        if (size <= 1024) {
                            continue;
                        }
                        MediaModel mediaModel = new MediaModel();
                        mediaModel.setPath(path);
                        mediaModel.setName(file.getName());
                        mediaModel.setSize(size);
                        int width = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        int height = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        // If either dimension is 0, both are replaced by values read from the
                        // file, with sizes[0] as width and sizes[1] as height; a row of 0x600
                        // takes both from ImageUtils.
                        if (width == 0 || height == 0) {
                            int[] sizes = ImageUtils.getImageSize(file.getPath());
                            width = sizes[0];
                            height = sizes[1];
                        }
                        mediaModel.setWidth(width);
                        mediaModel.setHeight(height);
                        mediaModels.add(mediaModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed after the try so the cursor is released whether the loop finished or
                // threw.
                mCursor.close();
            }
            // Posted to the UI thread so the callback can touch views.
            activity.runOnUiThread(() -> callback.callback(mediaModels));
        }).start();
    }

    /**
     * 加载指定文件夹中的图片
     */
    public static void loadPictures(Activity activity, String path, boolean isGif, LoadMediaCallback callback) {
        // Runs the same query as the all-images loader but keeps only files whose parent
        // directory's absolute path equals path exactly, so subfolders are not included. path must
        // be written the way getAbsolutePath prints a directory; with a trailing slash no file
        // matches.
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            ArrayList<MediaModel> mediaModels = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
            ContentResolver contentResolver = activity.getContentResolver();
            Cursor mCursor;
            // Choosing the array here also chooses the matching selection, so placeholders and
            // arguments stay equal in count: six with GIF, five without.
            if (isGif) {
                mCursor = contentResolver.query(uri, projection, getImageSelection(IMAGE_TYPE_WITH_GIF), IMAGE_TYPE_WITH_GIF, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            } else {
                mCursor = contentResolver.query(uri, projection, getImageSelection(IMAGE_TYPE), IMAGE_TYPE, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            }
            if (mCursor != null) {
                try {
                    while (mCursor.moveToNext()) {
                        String filePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File file = new File(filePath);
                        if (!file.exists()) {
                            continue;
                        }
                        long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        if (size <= 1024) {
                            continue;
                        }
                        // The folder filter is applied in Java after the query, so the whole image
                        // collection is still read row by row.
                        if (file.getParentFile() != null && file.getParentFile().getAbsolutePath().equals(path)) {
                            MediaModel mediaModel = new MediaModel();
                            mediaModel.setPath(filePath);
                            mediaModel.setName(file.getName());
                            mediaModel.setSize(size);
                            int width = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                            int height = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                            if (width == 0 || height == 0) {
                                int[] sizes = ImageUtils.getImageSize(file.getPath());
                                width = sizes[0];
                                height = sizes[1];
                            }
                            mediaModel.setWidth(width);
                            mediaModel.setHeight(height);
                            mediaModels.add(mediaModel);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCursor.close();
            }
            activity.runOnUiThread(() -> callback.callback(mediaModels));
        }).start();
    }

    /**
     * Builds one mime_type=? term per array entry, joined by or. For a three-entry array the loop
     * runs twice, giving mime_type=? or mime_type=? or mime_type=?. typeArray must be non-empty,
     * since an empty one still yields one placeholder with no argument to bind.
     */
    private static String getImageSelection(String[] typeArray) {
        StringBuilder selection = new StringBuilder();
        selection.append(MediaStore.Images.Media.MIME_TYPE);
        for (int i = 0; i < typeArray.length - 1; i++) {
            selection.append("=?");
            selection.append(" or ");
            selection.append(MediaStore.Images.Media.MIME_TYPE);
        }
        selection.append("=?");
        return selection.toString();
    }

    /**
     * Loads only image/gif rows from the whole collection, newest first, with the same existence,
     * size and dimension handling as the other image loaders.
     */
    public static void loadPicturesGif(Activity activity, LoadMediaCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            ArrayList<MediaModel> mediaModels = new ArrayList<>();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
            ContentResolver contentResolver = activity.getContentResolver();
            // The single placeholder matches the single-element argument array.
            Cursor mCursor = contentResolver.query(uri, projection, MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/gif"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (mCursor != null) {
                try {
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File file = new File(path);
                        if (!file.exists()) {
                            continue;
                        }
                        long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        if (size <= 1024) {
                            continue;
                        }
                        MediaModel mediaModel = new MediaModel();
                        mediaModel.setPath(path);
                        mediaModel.setName(file.getName());
                        int width = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        int height = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        if (width == 0 || height == 0) {
                            int[] sizes = ImageUtils.getImageSize(file.getPath());
                            width = sizes[0];
                            height = sizes[1];
                        }
                        mediaModel.setWidth(width);
                        mediaModel.setHeight(height);
                        mediaModels.add(mediaModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCursor.close();
            }
            activity.runOnUiThread(() -> callback.callback(mediaModels));
        }).start();
    }

    /**
     * Lists the folder directly instead of querying the media store, so files that have not been
     * indexed are included. Only direct children are scanned, in listFiles order, which is not
     * sorted.
     */
    public static void loadPicturesGif(Activity activity, String path, LoadMediaCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            ArrayList<MediaModel> mediaModels = new ArrayList<>();
            try {
                File file = new File(path);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    // listFiles gives null when path is not a readable directory, which leaves the
                    // result empty.
                    if (files != null && files.length > 0) {
                        for (File child : files) {
                            long size = FileUtils.getFileSize(child);
                            // The extension test ignores case by upper-casing, so a.gif and B.GIF
                            // both pass. Non-GIF files and files of 1024 bytes or less are
                            // skipped.
                            if (size <= 1024 || !child.getName().toUpperCase().endsWith(".GIF")) {
                                continue;
                            }

                            MediaModel mediaModel = new MediaModel();
                            mediaModel.setPath(child.getAbsolutePath());
                            mediaModel.setName(child.getName());
                            mediaModel.setSize(size);
                            // Dimensions always come from the file here, because there is no media
                            // store row to read them from.
                            int[] sizes = ImageUtils.getImageSize(child.getPath());
                            mediaModel.setWidth(sizes[0]);
                            mediaModel.setHeight(sizes[1]);

                            mediaModels.add(mediaModel);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(() -> callback.callback(mediaModels));
        }).start();
    }

    /**
     * Loads audio rows newest first and keeps those whose file exists, is over 1024 bytes and
     * lasts at least one whole second. Only the path is set on each model.
     */
    public static void loadAudios(Activity activity, LoadMediaCallback callback) {
        if (activity == null || callback == null) {
            return;
        }
        new Thread(() -> {
            ArrayList<MediaModel> mediaModels = new ArrayList<>();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE};
            ContentResolver contentResolver = activity.getContentResolver();
            // An empty selection with no arguments applies no filter, so every audio row is read.
            Cursor mCursor = contentResolver.query(uri, projection, "", new String[]{}, MediaStore.Audio.Media.DATE_MODIFIED + " desc");
            if (mCursor != null) {
                try {
                    while (mCursor.moveToNext()) {
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        File file = new File(path);
                        if (!file.exists()) {
                            continue;
                        }
                        long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                        if (size <= 1024) {
                            continue;
                        }
                        long duration = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        if (duration <= 0) {
                            continue;
                        }
                        String time = formatMinSec(duration);
                        // formatMinSec truncates to whole seconds, so a 999 ms clip gives 0 s and
                        // prints 00:00; this check drops clips shorter than one second that passed
                        // duration > 0.
                        if (time.equals("00:00")) {
                            continue;
                        }
                        MediaModel mediaModel = new MediaModel();
                        mediaModel.setPath(path);
                        mediaModels.add(mediaModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mCursor.close();
            }
            activity.runOnUiThread(() -> callback.callback(mediaModels));
        }).start();
    }

    /**
     * Asks the media scanner to index one path, then broadcasts a scan-file intent with the Uri
     * the scanner reports. Null or empty paths are ignored.
     */
    public static void refreshSystemMedia(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A null MIME type lets the scanner determine the type itself. The broadcast runs in the
        // scanner's completion callback, so it is sent only after that scan finishes.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, (path1, uri) -> {
            Intent sIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            sIntent.setData(uri);
            context.sendBroadcast(sIntent);
        });
    }

    /**
     * content:// Uri of a file in a media store collection, null when the file isn't there
     */
    public static Uri getContentUri(Context context, Uri collection, String path) {
        // Looks the file up by its DATA path and appends the row's _ID to the collection Uri; id
        // 42 in the images collection gives that collection's Uri ending in /42.
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            // Column 0 is _ID, the only projected column. A null cursor or an empty result gives
            // null.
            return cursor != null && cursor.moveToFirst() ? ContentUris.withAppendedId(collection, cursor.getLong(0)) : null;
        }
    }

    /**
     * Rewrites DATA to newPath on every audio row whose DATA equals oldPath. Does nothing if
     * either path is null or empty; any resolver failure is logged and ignored.
     */
    public static void updateAudioName(Context context, String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return;
        }
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            String where = MediaStore.Audio.Media.DATA + "=?";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DATA, newPath);
            contentResolver.update(uri, values, where, new String[]{oldPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video counterpart of updateAudioName, with the same empty-path guard and logged failures.
     */
    public static void updateVideoName(Context context, String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath)) {
            return;
        }
        try {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            ContentResolver contentResolver = context.getContentResolver();
            String where = MediaStore.Video.Media.DATA + "=?";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, newPath);
            contentResolver.update(uri, values, where, new String[]{oldPath});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes audio rows whose DATA equals path. Unlike the update helpers, resolver exceptions
     * are not caught here.
     */
    public static void deleteAudio(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().delete(uri, MediaStore.Audio.Media.DATA + "=?", new String[]{path});
    }

    /**
     * Removes video rows whose DATA equals path; exceptions propagate to the caller.
     */
    public static void deleteVideo(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().delete(uri, MediaStore.Video.Media.DATA + "=?", new String[]{path});
    }

    /**
     * Removes image rows whose DATA equals path; exceptions propagate to the caller.
     */
    public static void deletePicture(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        context.getContentResolver().delete(uri, MediaStore.Images.Media.DATA + "=?", new String[]{path});
    }

    /**
     * 毫秒转为 分:秒
     */
    public static String formatMinSec(long currentTime) {
        // Converts to whole seconds first, so milliseconds are truncated: 125999 ms gives 125 s,
        // which is 2 min 5 s, printed 02:05. Minutes are not capped at 59, so 3725000 ms prints
        // 62:05.
        long time = currentTime / 1000;
        long minute = time / 60;
        long second = time % 60;
        // A fixed locale keeps the digits ASCII whatever the device setting.
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * 毫秒转为 时:分:秒
     */
    public static String formatHourMinSec(long currentTime) {
        // 3725000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, printed 01:02:05.
        long time = currentTime / 1000;
        long hour = time / 60 / 60;
        long minute = time / 60 % 60;
        long second = time % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Prefixes name to destinationTime minus endTime, both in milliseconds, formatted as minutes
     * and seconds.
     */
    public static String formatTimeUnit2(String name, long destinationTime, long endTime) {
        return name + formatMinSec(destinationTime - endTime);
    }

    /**
     * Prefixes name to destinationTime minus endTime, both in milliseconds, formatted as hours,
     * minutes and seconds.
     */
    public static String formatTimeUnit3(String name, long destinationTime, long endTime) {
        return name + formatHourMinSec(destinationTime - endTime);
    }

    /**
     * Unlike the two methods above, this difference is in seconds, not milliseconds: a difference
     * of 3725 gives name followed by 01:02:05.
     */
    public static String formatTimeUnit1(String name, int destinationTime, int endTime) {
        try {
            int time = destinationTime - endTime;
            int hour = time / 3600;
            int minute = (time % 3600) / 60;
            int second = time % 60;
            return String.format(Locale.CHINA, "%s%02d:%02d:%02d", name, hour, minute, second);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Subtracts two H:M:S strings field by field, then borrows from minutes when seconds go
     * negative and from hours when minutes do. From 01:50:40 to 03:10:20 the first pass gives 2,
     * -40, -20. Seconds become 40 with minutes -41, then minutes become 19 with hours 1, giving
     * 01:19:40.
     */
    public static String calcTime3(String timeStart, String timesEnd) {
        try {
            String[] st = timeStart.split(":");
            String[] st1 = timesEnd.split(":");
            int h = Integer.parseInt(st1[0]) - Integer.parseInt(st[0]);
            int n = Integer.parseInt(st1[1]) - Integer.parseInt(st[1]);
            int s = Integer.parseInt(st1[2]) - Integer.parseInt(st[2]);
            if (s < 0) {
                s += 60;
                n--;
            }
            if (n < 0) {
                n += 60;
                h--;
            }
            return String.format(Locale.CHINA, "%02d:%02d:%02d", h, n, s);
        } catch (Exception e) {
            e.printStackTrace();
            // Null input, fewer than three fields or a non-numeric field all land here and give
            // 00:00:00.
            return "00:00:00";
        }
    }

}
