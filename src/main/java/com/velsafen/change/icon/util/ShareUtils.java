/*
 * Builds share intents for files, pictures, audio, video and plain text and opens the system
 * chooser with a title. A single path goes through share with ACTION_SEND, using a FileProvider
 * Uri on Android N and later or a file Uri before it. A list of more than one path resolves each
 * entry to a Uri and is sent with ACTION_SEND_MULTIPLE. For image, video and audio types that Uri
 * comes from the media store, falling back to the FileProvider or file Uri.
 */
package com.velsafen.change.icon.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.velsafen.change.icon.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

    public static void shareFile(Context mContext, String path) {
        shareFile(mContext, path, "分享文件");
    }

    public static void shareFile(Context mContext, String path, String title) {
        share(mContext, path, "application/*", title);
    }

    public static void shareFile(Context mContext, List<String> pathList) {
        shareFile(mContext, pathList, "分享文件");
    }

    public static void shareFile(Context mContext, List<String> pathList, String title) {
        // A one-item list takes the single-file path, so the intent is ACTION_SEND. An empty list
        // goes to the multiple form, which finds nothing and shows the not-found toast.
        if (pathList.size() == 1) {
            share(mContext, pathList.get(0), "application/*", title);
        } else {
            share(mContext, pathList, "application/*", title);
        }
    }

    public static void sharePicture(Context mContext, String path) {
        share(mContext, path, "image/*", "分享图片");
    }

    public static void sharePicture(Context mContext, List<String> pathList) {
        if (pathList.size() == 1) {
            share(mContext, pathList.get(0), "image/*", "分享图片");
        } else {
            share(mContext, pathList, "image/*", "分享图片");
        }
    }

    public static void shareAudio(Context mContext, String path) {
        share(mContext, path, "audio/*", "分享音频");
    }

    public static void shareAudio(Context mContext, List<String> pathList) {
        if (pathList.size() == 1) {
            share(mContext, pathList.get(0), "audio/*", "分享音频");
        } else {
            share(mContext, pathList, "audio/*", "分享音频");
        }
    }

    public static void shareVideo(Context mContext, String path) {
        share(mContext, path, "video/*", "分享视频");
    }

    public static void shareVideo(Context mContext, List<String> pathList) {
        if (pathList.size() == 1) {
            share(mContext, pathList.get(0), "video/*", "分享视频");
        } else {
            share(mContext, pathList, "video/*", "分享视频");
        }
    }

    private static ArrayList<Uri> loadShareUri(Context mContext, List<String> imageUrlList, String mimeType) {
        ArrayList<Uri> imageUris = new ArrayList<>();
        if (mimeType.contains("application")) {
            for (String url : imageUrlList) {
                Uri uri = loadShareUri(mContext, url);
                if (uri != null) {
                    imageUris.add(uri);
                }
            }
        } else {
            for (String url : imageUrlList) {
                Uri uri;
                if (mimeType.contains("image")) {
                    uri = MediaUtils.getContentUri(mContext, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, url);
                } else if (mimeType.contains("video")) {
                    uri = MediaUtils.getContentUri(mContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, url);
                } else {
                    uri = MediaUtils.getContentUri(mContext, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, url);
                }
                if (uri != null) {
                    imageUris.add(uri);
                } else {
                    uri = loadShareUri(mContext, url);
                    if (uri != null) {
                        imageUris.add(uri);
                    }
                }
            }
        }
        return imageUris;
    }

    /**
     * Returns null for a missing file.
     */
    private static Uri loadShareUri(Context mContext, String url) {
        File imageFile = new File(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (imageFile.exists()) {
                return FileProvider.getUriForFile(mContext, "com.velsafen.change.icon.fileprovider", imageFile);
            }
        } else {
            if (imageFile.exists()) {
                return Uri.fromFile(imageFile);
            }
        }
        return null;
    }

    public static void share(Context mContext, String path, String type, String title) {
        File file = new File(path);
        // A missing file shows a toast built from the title and opens nothing.
        if (!file.exists()) {
            Toast.makeText(mContext, title + "不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(mContext, "com.velsafen.change.icon.fileprovider", file));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        }
        shareIntent.setType(type);
        // setFlags replaces every flag set so far, which is why the read grant is added again on
        // the next line. NEW_TASK lets a non-activity context start the chooser.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(shareIntent, title));
    }

    public static void share(Context mContext, List<String> pathList, String type, String title) {
        ArrayList<Uri> shareUri = loadShareUri(mContext, pathList, type);
        if (shareUri.isEmpty()) {
            Toast.makeText(mContext, title + "不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setType(type);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        // The read grant lets the receiving app open the content Uris in the list.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUri);
        mContext.startActivity(Intent.createChooser(shareIntent, title));
    }

    /**
     * Shares text only, with the app name as the chooser title. NEW_TASK lets a non-activity
     * context start the chooser.
     */
    public static void shareString(Context mContext, String content) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(Intent.createChooser(shareIntent, mContext.getString(R.string.app_name)));
    }

}
