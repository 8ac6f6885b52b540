/*
 * Drives four older screens under Robolectric, each built directly from an Intent. The theme
 * helper creates a theme in the app's cache and loads it as a ThemeModel, which becomes the
 * Intent's data extra. Tests then compare zip entries and files on disk before and after UI
 * actions. Polling, clicks, adapter counts, dialog lookup and title reading come from
 * IconThemesTest's static helpers.
 */
package com.velsafen.change.icon.activity;

import static com.velsafen.change.icon.activity.IconThemesTest.adapterCount;
import static com.velsafen.change.icon.activity.IconThemesTest.click;
import static com.velsafen.change.icon.activity.IconThemesTest.dialogButton;
import static com.velsafen.change.icon.activity.IconThemesTest.title;
import static com.velsafen.change.icon.activity.IconThemesTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.adapter.IconListAdapter;
import com.velsafen.change.icon.util.ThemeModel;
import com.velsafen.change.icon.util.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Screens from other versions of the app, each started by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    /**
     * Creates a cache theme under the given name and reads it back from the cache temp path.
     * Callers append System.nanoTime() to keep each name distinct across tests.
     */
    private static ThemeModel theme(String name) {
        ThemeUtils.INSTANCE.createCacheTheme(name);
        return ThemeUtils.INSTANCE.loadThemeModel(App.getInstance().getCacheTempPath(), name);
    }

    @Test
    public void iconsActivityListsAppliesAndGuides() throws Exception {
        Intent intent = new Intent(App.getInstance(), IconsActivity.class).putExtra("data", theme("legacy" + System.nanoTime()));
        IconsActivity icons = Robolectric.buildActivity(IconsActivity.class, intent).setup().get();
        // The adapter counts are read only once the icon section is visible. The expected 8 and 67
        // are the sizes of the two lists for a freshly created cache theme.
        waitUntil(() -> icons.findViewById(ResIds.ll_icons).getVisibility() == View.VISIBLE);
        assertEquals(8, adapterCount(icons.findViewById(ResIds.recycler_icons1)));
        assertEquals(67, adapterCount(icons.findViewById(ResIds.recycler_icons2)));

        // The theme folder's icons file is a zip whose entry names match the adapter items' names.
        // The first app icon's bytes are kept so that a replacement shows up as a change in
        // content.
        File zip = new File(((ThemeModel) icons.getIntent().getParcelableExtra("data")).getPath(), "icons");
        RecyclerView apps = icons.findViewById(ResIds.recycler_icons2);
        String name = ((IconListAdapter) apps.getAdapter()).getItem(0).getName();
        byte[] before = ZipUtil.unpackEntry(zip, name);
        // Tapping the first app icon starts the picker for a result. The test builds
        // IconsPickerActivity from that exact Intent and hands its result code and Intent back to
        // the icons screen by hand.
        click(apps, 0, View.NO_ID);
        Intent pick = shadowOf(icons).getNextStartedActivityForResult().intent;
        IconsPickerActivity picker = Robolectric.buildActivity(IconsPickerActivity.class, pick).setup().get();
        click(picker.findViewById(R.id.recycler_icons_picker), 0, View.NO_ID);
        shadowOf(icons).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The zip entry is re-read only after the update toast appears, and it must differ from
        // the bytes saved before.
        waitUntil(() -> "图标已更新，需要应用到桌面请点击右上角应用！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Arrays.equals(before, ZipUtil.unpackEntry(zip, name)));

        // The top bar's right text opens ThemeApplyActivity, whose Intent is taken from the
        // started-activity queue.
        icons.findViewById(R.id.top_bar_right_text).performClick();
        ThemeApplyActivity apply = Robolectric.buildActivity(ThemeApplyActivity.class,
                shadowOf(icons).getNextStartedActivity()).setup().get();
        EditText author = apply.findViewById(R.id.et_theme_apply3);
        // An empty author is refused with a toast. A title and an author are then filled in for
        // the real apply.
        author.setText("");
        apply.findViewById(R.id.ok_btn).performClick();
        assertEquals("请输入开发者", ShadowToast.getTextOfLatestToast());
        author.setText("Me");
        ((EditText) apply.findViewById(R.id.et_theme_apply1)).setText("Legacy");
        apply.findViewById(R.id.ok_btn).performClick();
        // Applying writes a theme package into external storage, named after the title. Its
        // description.xml must carry that title and the version string 11.0.0.
        File hwt = new File(Environment.getExternalStorageDirectory(), "Huawei/Themes/Legacy.hwt");
        String description = new String(ZipUtil.unpackEntry(hwt, "description.xml"), "UTF-8");
        assertTrue(description.contains("<title>Legacy</title>") && description.contains("<version>11.0.0</version>"));
        assertTrue(apply.isFinishing());

        // The apply screen starts the guidance screen as it finishes, and the guidance screen's
        // top bar title is checked.
        ThemeGuidanceActivity guidance = Robolectric.buildActivity(ThemeGuidanceActivity.class,
                shadowOf(apply).getNextStartedActivity()).setup().get();
        assertEquals("应用成功", title(guidance, R.id.top_bar));
    }

    @Test
    public void themeApplyActivityOpensADescriptionWithoutSomeTags() throws Exception {
        // Overwrites description.xml with only a title and an author. The fields backed by those
        // two tags are filled, and the fourth field, which has no tag behind it, must come up
        // empty.
        ThemeModel model = theme("tags" + System.nanoTime());
        Files.write(new File(model.getPath(), "description.xml").toPath(),
                "<HwTheme><title>Plain</title><author>Me</author></HwTheme>".getBytes("UTF-8"));
        ThemeApplyActivity apply = Robolectric.buildActivity(ThemeApplyActivity.class,
                new Intent(App.getInstance(), ThemeApplyActivity.class).putExtra("data", model)).setup().get();
        assertEquals("Plain", ((EditText) apply.findViewById(R.id.et_theme_apply1)).getText().toString());
        assertEquals("Me", ((EditText) apply.findViewById(R.id.et_theme_apply3)).getText().toString());
        assertEquals("", ((EditText) apply.findViewById(R.id.et_theme_apply4)).getText().toString());
    }

    @Test
    public void iconListActivityListsAndDeletesAnIcon() {
        // The cache theme is saved under the theme path and reloaded from there, so the list reads
        // the saved copy's icons zip.
        String name = "saved" + System.nanoTime();
        ThemeUtils.INSTANCE.createTheme(theme(name), name);
        ThemeModel saved = ThemeUtils.INSTANCE.loadThemeModel(App.getInstance().getCacheThemePath(), name);
        IconListActivity list = Robolectric.buildActivity(IconListActivity.class,
                new Intent(App.getInstance(), IconListActivity.class).putExtra("Model", saved)).setup().get();
        RecyclerView icons = list.findViewById(R.id.recycler_icon);
        // A new theme has 67 icons. The list fills after setup, so the count is polled.
        waitUntil(() -> adapterCount(icons) == 67);
        File zip = new File(saved.getPath(), "icons");
        String first = ((IconListAdapter) icons.getAdapter()).getItem(0).getName();
        assertTrue(ZipUtil.containsEntry(zip, first));
        // Clicking the qib_item child view and confirming the dialog deletes the icon. The entry
        // must leave the zip, the zip must still be a file, and the list must shrink from 67 to
        // 66.
        click(icons, 0, R.id.qib_item);
        dialogButton("确定").performClick();
        waitUntil(() -> zip.isFile() && !ZipUtil.containsEntry(zip, first) && adapterCount(icons) == 66);
    }

    @Test
    public void feedbackThanksAndCloses() {
        // Built with no Intent. Submitting shows the thanks toast and finishes the screen at once.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(ResIds.btn_submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
