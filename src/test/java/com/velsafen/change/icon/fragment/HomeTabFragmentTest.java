/*
 * Exercises the wallpaper tab hosted in a plain FragmentActivity. openTab adds HomeTabFragment,
 * waits for its three type buttons and clicks one; tests then locate the child list fragment by
 * walking the fragment managers. Lists fill from loading threads, so waitFor alternates idling the
 * main looper with short sleeps. Downloads land in the app's Download path, and sharing goes
 * through the app's FileProvider, which assertShared checks through the chooser's wrapped
 * ACTION_SEND Intent. setUp resets static state that would otherwise carry over from an earlier
 * test.
 */
package com.velsafen.change.icon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dingmouren.videowallpaper.VideoWallpaper;
import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.activity.DetailsDynamicActivity;
import com.velsafen.change.icon.activity.Wallpaper1Activity;
import com.velsafen.change.icon.ad.AdActivity;
import com.velsafen.change.icon.util.AssetsUtils;
import com.velsafen.change.icon.util.CollectionModel;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeTabFragmentTest {

    /**
     * Controller of the current test's host activity. openTab and the crash test assign it, and
     * the helpers read it.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() {
        // The ad timestamp is static, so it is reset to keep an ad shown in an earlier test from
        // changing which taps wait here.
        AdActivity.lastAdShownTime = 0L;
        // as on a device, the public Download folder lies in external storage, where the FileProvider's root is
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        // FileProvider caches its path roots in this static map. An empty map makes it re-read its
        // roots against the external storage directory set just above.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    @Test
    public void staticWallpapers_firstThreeAtOnceLaterAfterTheAd_downloadAndShare() throws Exception {
        openTab(0);
        RecyclerView list = find(WallpaperListFragment.class).requireView().findViewById(R.id.recycler_main2);
        // 18 is the expected number of pictures for the first type. More than four children means
        // position 4 has a view holder to click.
        waitFor(() -> list.getAdapter().getItemCount() == 18 && list.getChildCount() > 4);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        String first = (String) adapter.getItem(0);
        assertTrue(first, first.startsWith("wallpaper/type1/"));

        // Position 0 opens the wallpaper screen at once with its asset path. Position 4 lies past
        // the first three free taps, so nothing starts until the ad closes on the next idle.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(first, opened.getStringExtra("path"));
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertNull("waits for the ad", shadowOf(host.get()).getNextStartedActivity());
        idle();
        assertEquals(adapter.getItem(4), shadowOf(host.get()).getNextStartedActivity().getStringExtra("path"));

        grantStorage();
        // The opened Intent is reused to build the wallpaper screen, so it shows the same asset as
        // position 0.
        Wallpaper1Activity wallpaper = Robolectric.buildActivity(Wallpaper1Activity.class, opened).setup().get();
        View download = wallpaper.findViewById(R.id.qib_download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        waitFor(() -> "下载成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The download keeps the asset's name after its last slash; for example,
        // wallpaper/type1/a.png saves as a.png. The saved file's length must equal the asset's
        // available byte count.
        File saved = new File(App.getInstance().getDownloadPath(), first.substring(first.lastIndexOf('/') + 1));
        assertEquals(wallpaper.getAssets().open(first).available(), saved.length());

        wallpaper.findViewById(R.id.qib_share).performClick();
        assertShared(wallpaper, saved);
    }

    @Test
    public void dynamicWallpapers_tappedVideoOpens_saveSetAsWallpaperShareCollect() throws Exception {
        openTab(1);
        RecyclerView grid = find(CollectionFragment.class).requireView().findViewById(R.id.recycler_dynamic);
        // The expected list is the dynamic wallpaper JSON read from assets. Each adapter item's
        // cover must match its JSON entry, in order.
        JSONArray json = new JSONArray(AssetsUtils.getText(host.get(), "动态壁纸/太空人.json"));
        waitFor(() -> grid.getAdapter().getItemCount() == json.length() && grid.getChildCount() > 1);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        for (int i = 0; i < json.length(); i++) {
            assertEquals(json.getJSONObject(i).getString("cover"), ((CollectionModel) adapter.getItem(i)).getCover());
        }

        // Tapping position 1 opens the details pager scrolled to that item, and its VideoView must
        // hold the entry's path.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        ActivityController<DetailsDynamicActivity> detailsScreen = Robolectric.buildActivity(DetailsDynamicActivity.class, opened).setup();
        DetailsDynamicActivity details = detailsScreen.get();
        RecyclerView pager = details.findViewById(R.id.recycler_details);
        LinearLayoutManager layout = (LinearLayoutManager) pager.getLayoutManager();
        waitFor(() -> layout.findFirstVisibleItemPosition() == 1);
        String video = json.getJSONObject(1).getString("path");
        VideoView shown = layout.findViewByPosition(1).findViewById(R.id.video_details);
        assertEquals(video, shadowOf(shown).getVideoPath());

        grantStorage();
        File saved = new File(App.getInstance().getDownloadPath(), video.substring(video.lastIndexOf('/') + 1));
        assertEquals("保存", ((TextView) details.findViewById(R.id.mBtnSave)).getText().toString());
        // Counting the dialogs first lets the wait find the one opened by the save click, at that
        // index.
        int dialogs = ShadowDialog.getShownDialogs().size();
        details.findViewById(R.id.mBtnSave).performClick();
        long size = details.getAssets().open(video.substring(22)).available();
        // The saved file must reach the asset's size, and the dialog shown after the click must
        // have closed again.
        waitFor(() -> saved.length() == size && ShadowDialog.getShownDialogs().size() > dialogs
                && !ShadowDialog.getShownDialogs().get(dialogs).isShowing()); // the loading dialog has closed
        assertNull("saving opens no wallpaper chooser", shadowOf(details).getNextStartedActivity());

        // Apply starts the live wallpaper chooser, pointing at the VideoWallpaper component in
        // this package.
        details.findViewById(R.id.mBtnApply).performClick();
        idle();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(details, VideoWallpaper.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        details.findViewById(R.id.mBtnShare).performClick();
        idle();
        assertShared(details, saved);

        // Collecting stores the video in LitePal under the dynamic type. Closing the details
        // screen must leave the grid with the same number of items.
        details.findViewById(R.id.qib_collection).performClick();
        assertEquals(video, LitePal.where("type=?", "动态壁纸").find(CollectionModel.class).get(0).getPath());
        detailsScreen.pause().stop().destroy();
        idle();
        assertEquals(json.length(), grid.getAdapter().getItemCount());
    }

    @Test
    public void wallpaperLists_screenLeftWhileListing_noCrash() throws Exception {
        // Exceptions thrown on the loading threads do not fail a JUnit test by themselves. The
        // default handler captures them into crash[0], and the finally block restores the previous
        // handler.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            host = Robolectric.buildActivity(FragmentActivity.class).setup();
            RecyclerView videos, pictures;
            synchronized (host.get().getAssets()) { // the loading threads wait here until the screen is gone
                host.get().getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, CollectionFragment.FACTORY.newInstance("太空人", null))
                        .add(android.R.id.content, WallpaperListFragment.Companion.newInstance("wallpaper/type1", path -> { }))
                        .commitNow();
                videos = find(CollectionFragment.class).requireView().findViewById(R.id.recycler_dynamic);
                pictures = find(WallpaperListFragment.class).requireView().findViewById(R.id.recycler_main2);
                // The host is destroyed while the lock is still held, so the loaders can resume
                // only after the screen is gone.
                host.pause().stop().destroy();
            }
            // The wait ends on a crash or once both adapters have filled. Either way, no exception
            // may have been caught.
            waitFor(() -> crash[0] != null || videos.getAdapter().getItemCount() > 0 && pictures.getAdapter().getItemCount() > 0);
            assertNull(crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void localWallpapers_hintWithoutStorage_listDownloadsAfterIt_share() throws Exception {
        // Registers MediaStoreStandIn under the media authority, so the local list's image query
        // reads the Download folder.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // An asset image copied into the Download folder is the one file the query returns.
        File picture = new File(App.getInstance().getDownloadPath(), "mine.png");
        AssetsUtils.saveAssetsImg2Local("wallpaper/type2/w2_1.png", picture.getPath());
        openTab(2);
        Fragment local = find(LocalPicturesFragment.class);
        // Without the storage permission, the tvper hint is visible.
        assertEquals(View.VISIBLE, local.requireView().findViewById(R.id.tvper).getVisibility());

        grantStorage();
        // The pause and resume give the fragment a resume after the grant. After that, the list
        // must hold exactly the one file and the hint must be gone.
        host.pause().resume();
        RecyclerView list = local.requireView().findViewById(R.id.recycler_main2);
        waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        assertEquals(View.GONE, local.requireView().findViewById(R.id.tvper).getVisibility());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(picture.getPath(), opened.getStringExtra("path"));
        Wallpaper1Activity wallpaper = Robolectric.buildActivity(Wallpaper1Activity.class, opened).setup().get();
        wallpaper.findViewById(R.id.qib_share_local).performClick();
        assertShared(wallpaper, picture);
    }

    /** MediaStore's images table over the files in the app's Download folder. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Selection, arguments and sort order are ignored, so every file in the Download folder
         * becomes a row. Row values are positional and fill the projection's columns in order:
         * path, MIME type, size, then two dimensions of 24.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : new File(App.getInstance().getDownloadPath()).listFiles()) {
                cursor.addRow(new Object[]{file.getPath(), "image/png", file.length(), 24, 24});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported; the query alone feeds the list.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Adds HomeTabFragment to a fresh host, waits for the three type buttons in rvtype and taps
     * the given one. Idling then lets that tab's child fragment attach.
     */
    private void openTab(int tab) throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeTabFragment()).commitNow();
        RecyclerView tabs = host.get().findViewById(R.id.rvtype);
        waitFor(() -> tabs.getChildCount() == 3);
        tabs.getChildAt(tab).performClick();
        idle();
    }

    private <T extends Fragment> T find(Class<T> type) {
        return find(host.get().getSupportFragmentManager(), type);
    }

    /**
     * Depth-first search: each fragment either matches or has its child manager searched. Returns
     * the first match in add order, or null when there is none.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) return found;
        }
        return null;
    }

    private static void grantStorage() {
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    private static void assertShared(Activity activity, File file) {
        // The started activity is a chooser whose EXTRA_INTENT holds the ACTION_SEND. Its stream
        // Uri must use the app's FileProvider authority and end with the file's name, and the file
        // must exist.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.velsafen.change.icon.fileprovider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith("/" + file.getName()));
        assertTrue(file.isFile());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about five seconds, idling the main looper each
     * round so posted results are delivered. The final assert fails the test if the condition
     * never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
