/*
 * File-system helpers for formatting sizes, copying, creating and deleting files and folders,
 * reading bytes, renaming, building time-stamped random names and reading a media MIME type. The
 * copy, create, size, MIME and byte-read helpers catch their exceptions and report failure through
 * the return value. getFileSizeToS passes getFileSize into convertFileSize. deleteFolder works
 * through deleteFile and calls itself for subfolders.
 */
package com.velsafen.change.icon.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 文件操作
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Worked values: 512 gives "512.00B", 1536 gives 1536/1024 = 1.5, shown as "1.50KB", and
     * 1048576 reaches the MB branch as "1.00MB". Zero has its own case because the "#.00" pattern
     * would print it as ".00".
     */
    public static String convertFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#.00");
        String sizeString;
        if (size == 0L) {
            sizeString = "0B";
        } else if (size < 1024L) {
            sizeString = format.format(size) + "B";
        } else if (size < 1048576L) {
            sizeString = format.format(size / 1024.0) + "KB";
        } else if (size < 1073741824L) {
            sizeString = format.format(size / 1024.0 / 1024.0) + "MB";
        } else {
            sizeString = format.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
        }
        return sizeString;
    }

    public static boolean copyFile(File fromFile, File toFile) {
        // Copying a file onto itself would empty it, because the output stream truncates the file
        // before anything is read. So identical absolute paths return true right away.
        if (fromFile.getAbsolutePath().equals(toFile.getAbsolutePath())) {
            return true;
        }
        try (InputStream inputStream = new FileInputStream(fromFile);
             OutputStream outputStream = new FileOutputStream(toFile)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, length);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns false without copying when the source does not exist, is not a regular file, or
     * cannot be read.
     */
    public static boolean copyFile(String fromFile, String toFile) {
        try {
            File file = new File(fromFile);
            if (file.exists() && file.isFile() && file.canRead()) {
                try (InputStream inputStream = new FileInputStream(fromFile);
                     FileOutputStream fileOutputStream = new FileOutputStream(toFile)) {
                    int length = -1;
                    byte[] buffer = new byte[1024];
                    while ((length = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    fileOutputStream.flush();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public static File createFile(String path) {
        File file = new File(path);
        // Any existing file at path is deleted and recreated empty. The same File is returned
        // whether or not creation worked, so callers must check exists() themselves.
        if (file.exists()) {
            logD("createFile(): ", "exists-delete=" + file.delete());
        }
        try {
            logD("createFile(): ", "create=" + file.createNewFile());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    public static File createFile(String path, String str) {
        File file = createFile(path);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            fos.write(str.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static String createFolder(String path) {
        File file = new File(path);
        boolean isExist = file.exists();
        String msg;
        // The first two branches share the same success and failure texts. An existing directory
        // gets the third text, and the disk is not touched.
        if (!isExist) {
            msg = "\u521b\u5efa\u6587\u4ef6\u5939\u6210\u529f";
            msg = file.mkdirs() ? msg : "\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25";
        } else if (file.isFile()) {
            msg = "\u521b\u5efa\u6587\u4ef6\u5939\u6210\u529f";
            msg = file.mkdirs() ? msg : "\u521b\u5efa\u6587\u4ef6\u5939\u5931\u8d25";
        } else {
            msg = "\u6587\u4ef6\u5939\u5df2\u5b58\u5728\uff0c\u65e0\u9700\u521b\u5efa";
        }

        return msg;
    }

    public static boolean deleteFile(String path) {
        // A null or empty path counts as already deleted, and so does a path that does not exist.
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        File file = new File(path);
        return file.exists() ? file.delete() : true;
    }

    public static boolean deleteFolder(String path) {
        // path must not be null, because endsWith runs before any check.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }

        File dir = new File(path);
        boolean isSuccess = true;
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                // Children go first: files through deleteFile and subfolders by recursion, in the
                // order listFiles returns them. The first failure stops the loop and leaves this
                // folder in place. A missing path or a regular file returns false below.
                for (File file : files) {
                    if (file.isFile()) {
                        isSuccess = deleteFile(file.getAbsolutePath());
                        if (!isSuccess) {
                            break;
                        }
                    } else if (file.isDirectory()) {
                        isSuccess = deleteFolder(file.getAbsolutePath());
                        if (!isSuccess) {
                            break;
                        }
                    }
                }
            }
            return isSuccess ? dir.delete() : false;
        } else {
            logD("deleteFolder(): ", "\u5220\u9664\u76ee\u5f55\u5931\u8d25, ", path, "\u4e0d\u5b58\u5728\uff01");
            return false;
        }
    }

    public static long getFileSize(File file) {
        long size = 0L;

        try {
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    // The size comes from available() on a new FileInputStream, not from
                    // File.length(). A missing file or one that cannot be opened gives 0.
                    size = fis.available();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    public static String getFileSizeToS(File file) {
        return convertFileSize(getFileSize(file));
    }

    public static String getMimeType(String audioVideoFilePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String mimeType = "*/*";
        try {
            if (audioVideoFilePath != null) {
                retriever.setDataSource(audioVideoFilePath);
                mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            }
        } catch (Exception ex) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ex) {
            }
        }

        return mimeType;
    }

    public static String getRandomFileName() {
        return getRandomFileName("yyyyMMdd_HHmmss");
    }

    public static String getRandomFileName(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyyMMdd";
        }
        // nextDouble lies in [0,1), so the suffix runs from 10000 (at 0.0) to 99999 (at 0.99999 ×
        // 90000 = 89999, plus 10000), always five digits. A null or empty pattern falls back to
        // "yyyyMMdd". The fixed locale keeps the output the same on any device.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = Calendar.getInstance().getTime();
        return simpleDateFormat.format(date) + "_" + ((int) (new Random().nextDouble() * 90000.0D) + 10000);
    }

    private static void logD(String... messages) {
        // The parts are joined with no separator, so callers add their own spacing. Null or empty
        // input logs an empty message.
        StringBuilder builder = new StringBuilder();
        String message;
        if (messages != null && messages.length > 0) {
            for (String part : messages) {
                builder.append(part);
            }
        }
        message = builder.toString();
        Log.d(TAG, message);
    }

    public static byte[] readFileByBytes(String filePath) {
        ByteArrayOutputStream bos = null;
        BufferedInputStream in = null;
        try {
            File file = new File(filePath);
            // For a missing file, length is 0 and the FileInputStream constructor then throws, so
            // the method returns null.
            bos = new ByteArrayOutputStream((int) file.length());
            in = new BufferedInputStream(new FileInputStream(file));

            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                bos.write(buffer, 0, len);
            }

            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static File renameFile(String oldPath, String newPath) {
        if (TextUtils.isEmpty(oldPath)) {
            return null;
        } else if (TextUtils.isEmpty(newPath)) {
            return null;
        } else {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);

            // renameTo signals failure only by returning false, which becomes null here. On
            // success a new File for newPath is returned.
            if (oldFile.renameTo(newFile)) {
                return new File(newPath);
            } else {
                return null;
            }
        }
    }
}
