/*
 * Replacement for nanchen2251's CompressHelper (not served): scales a picture down to fit the maximum size,
 * keeping its proportions, and saves it in the chosen format and quality under the chosen folder and name.
 */
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

public class CompressHelper {
    private final Builder b;

    private CompressHelper(Builder builder) {
        b = builder;
    }

    /** The compressed copy of the file, or null if it can't be read or written. */
    public File compressToFile(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) return null;
        float scale = Math.min(1f, Math.min(b.maxWidth / bitmap.getWidth(), b.maxHeight / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        String suffix = b.format == Bitmap.CompressFormat.PNG ? ".png" : b.format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        new File(b.dir).mkdirs();
        File out = new File(b.dir, b.fileName + suffix);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            return scaled.compress(b.format, b.quality, stream) ? out : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static class Builder {
        private float maxWidth = 720, maxHeight = 960;
        private int quality = 80;
        private String fileName = String.valueOf(System.currentTimeMillis());
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private String dir;

        public Builder(Context context) {
            dir = context.getCacheDir().getPath();
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Builder setDestinationDirectoryPath(String dir) {
            this.dir = dir;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
