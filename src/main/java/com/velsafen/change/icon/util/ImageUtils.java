package com.velsafen.change.icon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: save a bitmap under a random name in a folder, draw a drawable into a bitmap, read an image's size.
 */
public final class ImageUtils {

    public static String saveBitmapPNG(Context context, Bitmap bitmap, String dir) {
        return saveBitmapPNG(context, bitmap, dir, 100);
    }

    public static String saveBitmapPNG(Context context, Bitmap bitmap, String dir, int quality) {
        return save(bitmap, dir, ".png", Bitmap.CompressFormat.PNG, quality);
    }

    public static String saveBitmapJPG(Context context, Bitmap bitmap, String dir, int quality) {
        return save(bitmap, dir, ".jpg", Bitmap.CompressFormat.JPEG, quality);
    }

    /** Writes the bitmap to a new file in dir and returns its path, or null if it can't be written. */
    private static String save(Bitmap bitmap, String dir, String suffix, Bitmap.CompressFormat format, int quality) {
        FileUtils.createFolder(dir);
        File file = new File(dir, FileUtils.getRandomFileName() + suffix);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1), h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** {width, height} of the image file, read from its header. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
