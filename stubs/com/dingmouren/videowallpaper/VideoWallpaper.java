/*
 * Replacement for VideoWallpaper (com.dingmouren.videowallpaper, not served): a live-wallpaper service that
 * plays the chosen video file looped on the wallpaper surface; setToWallPaper hands it to the system's
 * live-wallpaper chooser.
 */
package com.dingmouren.videowallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class VideoWallpaper extends WallpaperService {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("video_wallpaper", Context.MODE_PRIVATE);
    }

    public static void setVoiceSilence(Context context) {
        prefs(context).edit().putBoolean("silence", true).apply();
    }

    public void setToWallPaper(Context context, String path) {
        prefs(context).edit().putString("path", path).apply();
        context.startActivity(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
                .putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, VideoWallpaper.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    private class VideoEngine extends Engine {
        private MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            SharedPreferences sp = prefs(VideoWallpaper.this);
            player = new MediaPlayer();
            player.setSurface(holder.getSurface());
            player.setLooping(true);
            if (sp.getBoolean("silence", false)) player.setVolume(0f, 0f);
            try {
                player.setDataSource(sp.getString("path", ""));
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                player.release();
                player = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (player == null) return;
            if (visible) player.start();
            else player.pause();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (player != null) player.release();
            player = null;
        }
    }
}
