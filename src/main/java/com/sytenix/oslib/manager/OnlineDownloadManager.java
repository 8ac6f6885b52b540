/*
 * Queues file downloads with the system DownloadManager into the app's external Downloads
 * directory and remembers each download id with its file name. Callers then poll
 * checkDownloadStatus. Each poll queries every pending id, shows a toast for downloads that
 * succeeded or failed and forgets those, and leaves unfinished ones for the next poll.
 */
package com.sytenix.oslib.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过系统 DownloadManager 下载消息中的文件，完成后提示
 */
public class OnlineDownloadManager {

    /**
     * Pending downloads keyed by DownloadManager id. ConcurrentHashMap lets checkDownloadStatus
     * remove entries while it iterates entrySet.
     */
    private static final Map<Long, String> sDownloads = new ConcurrentHashMap<>();

    public static long download(Context context, String url, String fileName) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id returned by enqueue is the key later passed to setFilterById.
        long id = manager.enqueue(request);
        sDownloads.put(id, fileName);
        return id;
    }

    public static void checkDownloadStatus(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        for (Map.Entry<Long, String> entry : sDownloads.entrySet()) {
            // try-with-resources closes each cursor, including on the continue path.
            try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(entry.getKey()))) {
                // An id with no row is skipped and stays pending.
                if (cursor == null || !cursor.moveToFirst()) {
                    continue;
                }
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Only the two terminal states end tracking; pending, running and paused downloads
                // remain for a later check.
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    sDownloads.remove(entry.getKey());
                    Toast.makeText(context, (status == DownloadManager.STATUS_SUCCESSFUL ? "已下载：" : "下载失败：")
                            + entry.getValue(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
