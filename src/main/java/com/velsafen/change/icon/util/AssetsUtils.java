/*
 * Reads files packaged in the app's assets through an AssetManager taken from App.getInstance() or
 * from a given Context. The file can be copied to a path, returned as lines, returned as a UTF-8
 * string, decoded to a Bitmap, or saved as an image followed by a media refresh. Each method
 * except saveAssetsImg2Local catches any Exception and prints it; saveAssetsImg2Local catches only
 * IOException. Failure therefore shows up as false, null, an empty or partial list, or an empty
 * string, wherever a method returns a value.
 */
package com.velsafen.change.icon.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.velsafen.change.icon.App;

import kotlin.text.Charsets;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * 资源文件管理
 */
public class AssetsUtils {
    private static final String TAG = AssetsUtils.class.getSimpleName();

    /**
     * 复制assets下的文件
     *
     * @param fileName 文件名
     * @param newFile  目标文件路径
     * @return copy成功返回true, 失败返回false
     */
    public static boolean copyFile(String fileName, String newFile) {
        // result becomes true only after the whole copy and the flush succeed. Any exception while
        // opening, reading or writing leaves it false.
        boolean result = false;
        try (InputStream open = App.getInstance().getAssets().open(fileName);
             FileOutputStream fileOutputStream = new FileOutputStream(newFile)) {
            byte[] buffer = new byte[1024];
            int count;
            // Copies in chunks of up to 1024 bytes until read returns -1. Only count bytes are
            // written each time, so a short last read of 300 bytes writes just those 300.
            while ((count = open.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 复制assets下的文件
     *
     * @param fileName 文件名
     * @param newFile  目标文件路径
     */
    public static void copyFile1(String fileName, String newFile) {
        // Same copy as copyFile, but the caller gets no success or failure signal.
        try (InputStream open = App.getInstance().getAssets().open(fileName);
             FileOutputStream fileOutputStream = new FileOutputStream(newFile)) {
            byte[] buffer = new byte[1024];
            int count;
            while ((count = open.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取assets下的文本文件(含有每行文本的字符串数组)
     *
     * @param sFileName assets下的文件名
     * @return 含有每行文本的字符串数组，文件读取错误时返回已读取的行
     */
    public static ArrayList<String> getArrayText(String sFileName) {
        ArrayList<String> result = new ArrayList<>();
        try {
            AssetManager am = App.getInstance().getResources().getAssets();
            InputStream is = am.open(sFileName);
            // InputStreamReader uses the platform default charset here, while getText decodes as
            // UTF-8.
            InputStreamReader inr = new InputStreamReader(is);
            // Closing the BufferedReader also closes the reader and the asset stream under it.
            try (BufferedReader bfr = new BufferedReader(inr)) {
                String line;

                while ((line = bfr.readLine()) != null) {
                    result.add(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取assets下的图片文件
     *
     * @param sFileName assets下的图片名
     * @return Bitmap 对象
     */
    public static Bitmap getImage(String sFileName) {
        Bitmap bitmap = null;
        try {
            AssetManager am = App.getInstance().getResources().getAssets();
            InputStream is = am.open(sFileName);
            // decodeStream returns null for data it cannot decode, and that null is returned as
            // is. bitmap also stays null if opening the asset fails.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 读取assets下的文本文件
     *
     * @param sFileName assets下的文件名
     * @return 文件字符串，文件读取错误返回""
     */
    public static String getText(Context context, String sFileName) {
        String result = "";
        try {
            AssetManager am = context.getResources().getAssets();
            InputStream is = am.open(sFileName);
            // The buffer is sized from available(). readFully then fills exactly that many bytes,
            // or throws EOFException if the stream ends first. That exception is caught below and
            // the empty string is returned.
            int size = is.available();

            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            logD("getText(): read " + size);
            is.close();

            // The charset is fixed to UTF-8, so the result does not depend on the platform
            // default.
            result = new String(buffer, Charsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取assets下的文本文件
     *
     * @param sFileName assets下的文件名
     * @return 文件字符串，文件读取错误返回""
     */
    public static String getText(String sFileName) {
        // Same as the Context overload, but it gets the assets from App.getInstance() instead of a
        // caller's context.
        String result = "";
        try {
            AssetManager am = App.getInstance().getResources().getAssets();
            InputStream is = am.open(sFileName);
            int size = is.available();

            byte[] buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            logD("getText(): read " + size);
            is.close();

            result = new String(buffer, Charsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void logD(String message) {
        Log.d(TAG, message);
    }

    /**
     * 保存assets文件夹下的图片到本地
     *
     * @param sFileName assets下的图片名
     * @param path      本地路径
     */
    public static void saveAssetsImg2Local(String sFileName, final String path) {
        AssetManager am = App.getInstance().getAssets();
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = am.open(sFileName);
            // 创建一个文件
            File file = new File(path);
            // The result of the delete is only logged. If the delete fails, FileOutputStream still
            // truncates the existing file when it opens it.
            if (file.exists()) {
                logD("saveAssetsImg2Local(): exists -> delete " + file.delete());
            }
            fileOutputStream = new FileOutputStream(file);
            int length = -1;
            byte[] buffer = new byte[1024];
            while ((length = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
            }
            // The media refresh runs only after every byte is written. It is skipped when any
            // open, read or write throws.
            MediaUtils.refreshSystemMedia(App.getInstance(), file.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
