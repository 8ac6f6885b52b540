/*
 * Drives AlbumTypeActivity and AlbumListActivity under Robolectric. The tests add pictures from
 * the system picker, preview them, create albums, and delete pictures and albums. After each step
 * they check files on disk, adapter data and the LitePal store. The static helpers share one
 * pattern: click something or hand back a result, then idle the main looper so posted work runs
 * before the next assertion. waitFor polls because list data and dialogs change only after later
 * looper passes and real time. grantStorage runs before each test, so storage is granted and the
 * ad timestamp starts at 0.
 */
package com.velsafen.change.icon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ad.AdActivity;
import com.velsafen.change.icon.util.FolderModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AlbumTypeActivityTest {

    /**
     * Grants MANAGE_EXTERNAL_STORAGE on the shadow application and registers an external dir so
     * Environment paths resolve. It also resets AdActivity.lastAdShownTime to 0, which
     * albumsAreCreatedFilledAndDeleted relies on when it asserts that the first album creation
     * leaves it at 0.
     */
    @Before
    public void grantStorage() {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        ShadowEnvironment.addExternalDir("sdcard");
        AdActivity.lastAdShownTime = 0;
    }

    /**
     * Alternates draining the main looper and sleeping 20 ms, up to 250 times (about five seconds
     * of sleep), and stops as soon as done holds. The final assertTrue fails the test if it never
     * did. Sleeping lets work on other threads finish, which idling alone does not wait for.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Answers the system picker the screen opened with one picture file. */
    static File pick(Activity activity, String name) throws IOException {
        // Writes 2048 zero bytes into the cache dir so the returned Uri points to a real,
        // non-empty file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) { out.write(new byte[2048]); }
        // Reads the intent the screen started for result, which must be the GET_CONTENT picker, so
        // the caller has to tap the screen's add button first.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Hands the file back as a RESULT_OK with a file Uri, the way a picker app answers.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }

    /**
     * Measures and lays out the list at 1080x1920 so view holders exist; without a layout pass,
     * findViewHolderForAdapterPosition returns null.
     */
    static RecyclerView list(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Reads the size of the adapter's data list, which assumes the list uses a BaseQuickAdapter.
     */
    static int data(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /**
     * Lays the list out again so the holder for position is bound, clicks its item view, then
     * idles so work posted by the click runs.
     */
    static void tapItem(Activity activity, int id, int position) {
        list(activity, id).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the 确定 text in the latest dialog, so the confirmation must be the most recently shown
     * dialog.
     */
    static void confirm() {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search from view for a TextView whose text equals text. It clicks the first
     * match and returns performClick's result, or false when nothing matches. If a match's
     * performClick returns false, the parent loop goes on to later siblings.
     */
    static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picturesAreHiddenPreviewedAndDeleted() throws IOException {
        AlbumTypeActivity activity = Robolectric.buildActivity(AlbumTypeActivity.class).setup().get();
        // ib_addimg opens the picker, and pick answers it with cat.jpg.
        click(activity, R.id.ib_addimg);
        File photo = pick(activity, "cat.jpg");
        // A dialog shows while the picture is added and must be closed by the time the list holds
        // one item.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The picture is expected as a copy with .m appended under the 默认 folder of the image
        // path, while the original file stays in place.
        File hidden = new File(App.getInstance().getImgPath() + "/默认/cat.jpg.m");
        RecyclerView pics = list(activity, R.id.recycler_album);
        waitFor(() -> data(pics) == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(hidden.isFile() && photo.isFile());

        // A tap outside selection mode starts ImgPreviewActivity with the paths in data and the
        // tapped index in position. Building the preview from that intent checks that the pager
        // opens on the same path.
        tapItem(activity, R.id.recycler_album, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(hidden.getPath(), preview.getStringArrayListExtra("data").get(preview.getIntExtra("position", -1)));
        ViewPager2 pager = Robolectric.buildActivity(ImgPreviewActivity.class, preview).setup().get().findViewById(R.id.vp_preview);
        assertEquals(hidden.getPath(), ((BaseQuickAdapter<?, ?>) pager.getAdapter()).getData().get(pager.getCurrentItem()));

        // top_bar_right_image switches to selection mode, so the next tap selects the picture
        // instead of previewing it.
        click(activity, R.id.top_bar_right_image);
        tapItem(activity, R.id.recycler_album, 0);
        click(activity, R.id.qtvpic_delete);
        // Confirming the delete removes the .m file and empties the list but leaves the screen
        // open.
        confirm();
        assertFalse(hidden.exists());
        assertEquals(0, data(pics));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void albumsAreCreatedFilledAndDeleted() throws IOException {
        AlbumTypeActivity activity = Robolectric.buildActivity(AlbumTypeActivity.class).setup().get();
        // Switches to the album tab; ib_addxc opens the name input dialog.
        click(activity, R.id.tv_tab_album);
        click(activity, R.id.ib_addxc);
        Dialog input = ShadowDialog.getLatestDialog();
        // Confirming with an empty name shows a toast and keeps the dialog open.
        clickText(input.getWindow().getDecorView(), "确定");
        assertEquals("请输入你要新建相册的名称", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.et_content)).setText("旅行");
        clickText(input.getWindow().getDecorView(), "确定");
        RecyclerView folders = list(activity, R.id.rv_album);
        waitFor(() -> data(folders) == 1);
        // The first creation leaves lastAdShownTime at 0; the second tap on ib_addxc sets it above
        // 0.
        assertEquals(0, AdActivity.lastAdShownTime);

        click(activity, R.id.ib_addxc);
        assertTrue(AdActivity.lastAdShownTime > 0);
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("家人");
        clickText(input.getWindow().getDecorView(), "确定");
        waitFor(() -> data(folders) == 2);

        // Position 0 is 旅行, the first album created. Tapping it starts AlbumListActivity for
        // result with its FolderModel in the data extra.
        tapItem(activity, R.id.rv_album, 0);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        FolderModel folder = open.getParcelableExtra("data");
        assertEquals("旅行", folder.getName());
        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class, open).setup().get();
        RecyclerView pics = list(album, R.id.recycler_album);
        // ib_add becomes visible only after the album screen has loaded, so the test waits before
        // tapping it.
        waitFor(() -> album.findViewById(R.id.ib_add).getVisibility() == View.VISIBLE);
        click(album, R.id.ib_add);
        pick(album, "sea.png");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> data(pics) == 1);
        File hidden = new File(App.getInstance().getImgPath() + "/旅行/sea.png.m");
        assertTrue(hidden.isFile());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(album, R.id.ib_add);
        // The expected path of the second copy is built from the name of the file pick returns.
        File sky = new File(App.getInstance().getImgPath() + "/旅行/" + pick(album, "sky.png").getName() + ".m");
        waitFor(() -> data(pics) == 2);
        click(album, R.id.top_bar_right_image);
        // Finds sky's row by its path in the adapter data instead of assuming a position, then
        // selects it in selection mode.
        tapItem(album, R.id.recycler_album, ((BaseQuickAdapter<?, ?>) pics.getAdapter()).getData().indexOf(sky.getPath()));
        click(album, R.id.qib_delete);
        confirm();
        assertFalse(sky.exists());
        assertEquals(1, data(pics));

        // Backing out finishes the album screen. Its result code and intent are passed to the
        // album-type screen as the result for open, which should update the first row's count
        // label to 1张相片.
        click(album, R.id.qmui_topbar_item_left_back);
        assertTrue(album.isFinishing());
        shadowOf(activity).receiveResult(open, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        waitFor(() -> "1张相片".equals(((TextView) list(activity, R.id.rv_album).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.item_tv_count)).getText().toString()));

        // Deleting 旅行 in selection mode removes its row, its hidden picture and its FolderModel
        // record, leaving only 家人.
        click(activity, R.id.top_bar_right_image);
        tapItem(activity, R.id.rv_album, 0);
        click(activity, R.id.qtv_delete);
        confirm();
        waitFor(() -> data(folders) == 1);
        assertFalse(hidden.exists());
        assertEquals(1, LitePal.findAll(FolderModel.class).size());
    }
}
