/*
 * Drives the icon theme screens under Robolectric: opening ReplaceIconActivity from the home tab
 * and the icon picker, and replacing an app's icon from the built-in set, another installed app or
 * a cropped photo. The tests also delete replaced icons, export a theme as a .hwt file and manage
 * it in HomThemActivity. Each screen is built from the intent the previous one started, and
 * results are handed back with receiveResult. Progress is read from the icons zip in the theme
 * folder, ChangedAppIconModel rows keyed by themePath, and adapter counts, polled with waitUntil.
 */
package com.velsafen.change.icon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.adapter.IconListAdapter;
import com.velsafen.change.icon.fragment.HomeFragment;
import com.velsafen.change.icon.util.ChangedAppIconModel;
import com.velsafen.change.icon.util.FileUtils;
import com.velsafen.change.icon.util.ThemeModel;
import com.velsafen.change.icon.util.ThemeUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zeroturnaround.zip.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Icon themes: the home tab, replacing icons in a theme, exporting it and the saved themes. */
@RunWith(RobolectricTestRunner.class)
public class IconThemesTest {

    @Before
    public void setUp() {
        // Deletes the parent of the cache theme path so themes saved by an earlier test do not
        // show up in HomThemActivity's count.
        FileUtils.deleteFolder(new File(App.getInstance().getCacheThemePath()).getParent());
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Registers two launcher apps whose labels pickApp later searches for.
        install("com.tencent.mm", "微信");
        install("com.eg.android.AlipayGphone", "支付宝");
        // ThemeUtils keeps the chosen app and icon in values that outlive a test, so both are
        // cleared before each one.
        ThemeUtils.INSTANCE.getOpApp().setValue(null);
        ThemeUtils.INSTANCE.getOpIcon().setValue(null);
    }

    @Test
    public void homeTabOpensReplaceScreenAndIconSets() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // HomeFragment is hosted in a plain FragmentActivity and committed with commitNow, so its
        // lists exist before the clicks.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        idle();
        // The first item of rv1 opens ReplaceIconActivity with ka_01 and ispick false. Items of rv
        // and the tvMore2 link open IconsPickerActivity with ispick true.
        click(host.findViewById(ResIds.rv1), 0);
        Intent replace = shadowOf(host).getNextStartedActivity();
        assertEquals(ReplaceIconActivity.class.getName(), replace.getComponent().getClassName());
        assertEquals(R.mipmap.ka_01, replace.getIntExtra("icon", 0));
        assertFalse(replace.getBooleanExtra("ispick", true));

        click(host.findViewById(ResIds.rv), 0);
        assertPicker(shadowOf(host).getNextStartedActivity());
        host.findViewById(ResIds.tvMore2).performClick();
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertPicker(picker);
        IconsPickerActivity icons = Robolectric.buildActivity(IconsPickerActivity.class, picker).setup().get();
        idle();
        click(icons.findViewById(R.id.recycler_icons_picker), 1);
        assertEquals(R.mipmap.ka_02, shadowOf(icons).getNextStartedActivity().getIntExtra("icon", 0));
        // The picker is built again and recreated, to check that after a configuration change the
        // third item still maps to ka_03.
        IconsPickerActivity recreated = Robolectric.buildActivity(IconsPickerActivity.class, picker).setup().recreate().get();
        idle();
        click(recreated.findViewById(R.id.recycler_icons_picker), 2);
        assertEquals(R.mipmap.ka_03, shadowOf(recreated).getNextStartedActivity().getIntExtra("icon", 0));
    }

    @Test
    public void replacesIconsThreeWaysAndDeletesOne() throws Exception {
        ReplaceIconActivity replace = openNewTheme();
        // Replacing before any app is chosen shows a tip dialog asking for one.
        replace.findViewById(R.id.qib_replace).performClick();
        assertEquals("请选择应用", dialogText());

        // built-in icon library
        pickApp(replace, "微信");
        // Each replacement adds one ChangedAppIconModel row and one zip entry named after the
        // package, so the expected row count goes 1, 2, 3.
        pickBuiltIn(replace);
        replaceAndWait(replace, "com.tencent.mm.png", 1);

        // an installed app's icon
        pickApp(replace, "支付宝");
        chooseNewIcon(replace, R.id.tv_select2);
        // tv_select2 starts PickerIconActivity for result. Its result intent is passed back to
        // replace by hand, since Robolectric does not route results between separately built
        // activities.
        Intent pickIcon = shadowOf(replace).getNextStartedActivityForResult().intent;
        PickerIconActivity local = Robolectric.buildActivity(PickerIconActivity.class, pickIcon).setup().get();
        waitUntil(() -> adapterCount(local.findViewById(ResIds.recyclerAppId)) > 0);
        click(local.findViewById(ResIds.recyclerAppId), 0);
        shadowOf(replace).receiveResult(pickIcon, Activity.RESULT_OK, shadowOf(local).getResultIntent());
        replaceAndWait(replace, "com.eg.android.AlipayGphone.png", 2);

        // a photo, picked and cropped
        pickApp(replace, "设置");
        chooseNewIcon(replace, R.id.tv_select3);
        Intent gallery = shadowOf(replace).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // After the 800x600 photo comes back, the screen starts UCrop for result. Clicking
        // android.R.id.button1 there produces the crop result that is handed back.
        shadowOf(replace).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(800, 600))));
        Intent crop = shadowOf(replace).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        cropper.findViewById(android.R.id.button1).performClick();
        shadowOf(replace).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The stored icon comes out 192x192 even though the source photo is 800x600.
        Bitmap icon = replaceAndWait(replace, "com.android.settings.png", 3);
        assertEquals(192, icon.getWidth());
        assertEquals(192, icon.getHeight());

        // delete a replaced icon from the theme
        File zip = new File(themePath(replace), "icons");
        RecyclerView list = replace.findViewById(R.id.recycler_icon);
        int last = adapterCount(list) - 1;
        String name = ((IconListAdapter) list.getAdapter()).getItem(last).getName();
        assertTrue(ZipUtil.containsEntry(zip, name));
        // qib_item on that row, then 确定, should drop the entry and the row. zip.isFile() is
        // checked first so containsEntry runs only on an existing file.
        click(list, last, R.id.qib_item);
        dialogButton("确定").performClick();
        waitUntil(() -> zip.isFile() && !ZipUtil.containsEntry(zip, name) && adapterCount(list) == last);
    }

    @Test
    public void appliesThemeAndListsDeletesItInMyThemes() throws Exception {
        ReplaceIconActivity replace = openNewTheme();
        pickApp(replace, "微信");
        pickBuiltIn(replace);
        replaceAndWait(replace, "com.tencent.mm.png", 1);

        replace.findViewById(R.id.top_bar_right_image).performClick();
        Intent applyIntent = shadowOf(replace).getNextStartedActivityForResult().intent;
        ApplyThemeActivity apply = Robolectric.buildActivity(ApplyThemeActivity.class, applyIntent).setup().get();
        idle();
        EditText nameEn = apply.findViewById(ResIds.etNameEn);
        // An empty English name blocks applying and shows a tip dialog.
        nameEn.setText("");
        apply.findViewById(ResIds.btnApply).performClick();
        assertEquals("请输入主题名称-EN", dialogText());
        nameEn.setText("Cats");
        ((EditText) apply.findViewById(ResIds.etNameCn)).setText("猫咪");
        apply.findViewById(ResIds.tvVersion).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ListView) sheet.findViewById(ResIds.numberWheelView)).performItemClick(null, 5, 5);
        sheet.findViewById(ResIds.tvConfirm).performClick();
        assertEquals("12.0.5", ((TextView) apply.findViewById(ResIds.tvVersion)).getText().toString());
        apply.findViewById(ResIds.btnApply).performClick();
        // Applying finishes the screen after writing Huawei/Themes/Cats.hwt, named by the English
        // name. Its description.xml holds both titles and the version, and its nested icons zip
        // holds the replaced icon.
        waitUntil(apply::isFinishing);

        File hwt = new File(Environment.getExternalStorageDirectory(), "Huawei/Themes/Cats.hwt");
        String description = new String(ZipUtil.unpackEntry(hwt, "description.xml"), "UTF-8");
        assertTrue(description.contains("<title>Cats</title>") && description.contains("<title-cn>猫咪</title-cn>")
                && description.contains("<version>12.0.5</version>"));
        File icons = File.createTempFile("icons", ".zip");
        ZipUtil.unpackEntry(hwt, "icons", icons);
        assertTrue(ZipUtil.containsEntry(icons, "com.tencent.mm.png"));
        // The screen then starts ApplyThemeHelpActivity titled 应用成功. The theme is kept under the
        // cache theme path by its Chinese name, with one ChangedAppIconModel row.
        Intent help = shadowOf(apply).getNextStartedActivity();
        ApplyThemeHelpActivity helpPage = Robolectric.buildActivity(ApplyThemeHelpActivity.class, help).setup().get();
        assertEquals("应用成功", title(helpPage, ResIds.topBarLayoutId));
        String themePath = App.getInstance().getCacheThemePath() + "/猫咪";
        assertTrue(new File(themePath, "icons").isFile());
        assertEquals("com.tencent.mm.png", LitePal.where("themePath=?", themePath).find(ChangedAppIconModel.class).get(0).getAppIconName());

        HomThemActivity mine = Robolectric.buildActivity(HomThemActivity.class).setup().get();
        RecyclerView grid = mine.findViewById(ResIds.rvHome);
        // The grid is waited on until it holds two items, with 猫咪 at position 0.
        waitUntil(() -> adapterCount(grid) == 2);
        idle();
        assertEquals("猫咪", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_tv)).getText());
        click(grid, 0);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(ReplaceIconActivity.class.getName(), open.getComponent().getClassName());
        // Opening the saved theme loads the same themePath. Deleting its only replaced icon and
        // applying again leaves no ChangedAppIconModel rows for that path.
        ReplaceIconActivity again = Robolectric.buildActivity(ReplaceIconActivity.class, open).setup().get();
        waitUntil(() -> adapterCount(again.findViewById(R.id.recycler_icon)) > 0);
        assertEquals(themePath, themePath(again));
        RecyclerView icons2 = again.findViewById(R.id.recycler_icon);
        int last = adapterCount(icons2) - 1;
        click(icons2, last, R.id.qib_item);
        dialogButton("确定").performClick();
        File zip = new File(themePath, "icons");
        waitUntil(() -> zip.isFile() && !ZipUtil.containsEntry(zip, "com.tencent.mm.png"));
        again.findViewById(R.id.top_bar_right_image).performClick();
        ApplyThemeActivity reapply = Robolectric.buildActivity(ApplyThemeActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        idle();
        reapply.findViewById(ResIds.btnApply).performClick();
        waitUntil(reapply::isFinishing);
        assertEquals(0, LitePal.where("themePath=?", themePath).find(ChangedAppIconModel.class).size());

        // top_bar_right_text switches the grid to edit mode. There, item_del with 确定 removes the
        // theme folder and its rows, leaving one grid item.
        mine.findViewById(R.id.top_bar_right_text).performClick();
        click(grid, 0, R.id.item_del);
        dialogButton("确定").performClick();
        waitUntil(() -> adapterCount(grid) == 1);
        assertFalse(new File(themePath).exists());
        assertEquals(0, LitePal.where("themePath=?", themePath).find(ChangedAppIconModel.class).size());
    }

    @Test
    public void photoStartedThemeReplacesTwice() throws Exception {
        // createIconIntent is given a 192x192 photo path and ka_01. After picking 微信, the
        // replacement needs no icon choice. For the second app, replacing first shows the 请选择图标
        // tip, and only after pickBuiltIn does it succeed.
        Intent intent = ReplaceIconActivity.Companion.createIconIntent(App.getInstance(), null, true, true, photo(192, 192).getPath(), R.mipmap.ka_01);
        ReplaceIconActivity replace = Robolectric.buildActivity(ReplaceIconActivity.class, intent).setup().get();
        waitUntil(() -> adapterCount(replace.findViewById(R.id.recycler_icon)) > 0);
        pickApp(replace, "微信");
        replaceAndWait(replace, "com.tencent.mm.png", 1);
        pickApp(replace, "支付宝");
        replace.findViewById(R.id.qib_replace).performClick();
        assertEquals("请选择图标", dialogText());
        pickBuiltIn(replace);
        replaceAndWait(replace, "com.eg.android.AlipayGphone.png", 2);
    }

    @Test
    public void iconOfTheTargetSizeIsStillRounded() throws Exception {
        // The image is already at the 192x192 target size, yet its corner pixel must still be
        // fully transparent after constraintIcon.
        Bitmap icon = BitmapFactory.decodeFile(ThemeUtils.INSTANCE.constraintIcon(photo(192, 192).getPath(), true, 192, 192,
                Bitmap.CompressFormat.PNG).getPath());
        assertEquals("a rounded corner", 0, Color.alpha(icon.getPixel(0, 0)));
    }

    /**
     * Builds ReplaceIconActivity from createIntent and returns once its icon list has at least one
     * row, since later helpers read rows and fields that fill in later.
     */
    private static ReplaceIconActivity openNewTheme() {
        Intent intent = ReplaceIconActivity.Companion.createIntent(App.getInstance(), null, true);
        ReplaceIconActivity replace = Robolectric.buildActivity(ReplaceIconActivity.class, intent).setup().get();
        waitUntil(() -> adapterCount(replace.findViewById(R.id.recycler_icon)) > 0);
        return replace;
    }

    /**
     * Opens PickerAppActivity from the app icon and waits until more than two apps are listed. It
     * then searches for label with the IME search action and expects exactly one match. Clicking
     * that match must finish the picker and show label on replace.
     */
    private static void pickApp(ReplaceIconActivity replace, String label) {
        replace.findViewById(R.id.iv_app_icon).performClick();
        PickerAppActivity picker = Robolectric.buildActivity(PickerAppActivity.class,
                shadowOf(replace).getNextStartedActivity()).setup().get();
        RecyclerView apps = picker.findViewById(R.id.recycler_app);
        waitUntil(() -> adapterCount(apps) > 2);
        EditText search = picker.findViewById(R.id.et_name_en);
        search.setText(label);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, adapterCount(apps));
        assertEquals(label, ((TextView) apps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item)).getText());
        click(apps, 0);
        assertTrue(picker.isFinishing());
        idle();
        assertEquals(label, ((TextView) replace.findViewById(R.id.tvname)).getText().toString());
    }

    /**
     * Chooses the built-in set through tv_select1 and clicks the first icon, which must finish
     * IconsPickerActivity. Unlike the tv_select2 path, no result is handed back here.
     */
    private static void pickBuiltIn(ReplaceIconActivity replace) {
        chooseNewIcon(replace, R.id.tv_select1);
        IconsPickerActivity icons = Robolectric.buildActivity(IconsPickerActivity.class,
                shadowOf(replace).getNextStartedActivity()).setup().get();
        click(icons.findViewById(R.id.recycler_icons_picker), 0);
        assertTrue(icons.isFinishing());
    }

    /**
     * Opens the icon source dialog and clicks one of its rows by id. It then runs the main looper
     * 300 ms ahead so tasks posted with a delay up to that long run before the next started intent
     * is read.
     */
    private static void chooseNewIcon(ReplaceIconActivity replace, int row) {
        replace.findViewById(R.id.iv_new_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Waits for the private iconFile field to be non-null, taps replace, then waits until the
     * theme has exactly rows ChangedAppIconModel records and the latest dialog is closed. It
     * returns the bitmap decoded from entry in the icons zip, and assertNotNull fails when the
     * entry is absent.
     */
    private static Bitmap replaceAndWait(ReplaceIconActivity replace, String entry, int rows) {
        waitUntil(() -> field(replace, "iconFile") != null);
        replace.findViewById(R.id.qib_replace).performClick();
        File icons = new File(themePath(replace), "icons");
        waitUntil(() -> LitePal.where("themePath=?", themePath(replace)).find(ChangedAppIconModel.class).size() == rows
                && !ShadowDialog.getLatestDialog().isShowing());
        byte[] png = ZipUtil.unpackEntry(icons, entry);
        assertNotNull(png);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    private static String themePath(ReplaceIconActivity replace) {
        // The path of the private themeModel is the folder that holds the icons zip.
        return ((ThemeModel) field(replace, "themeModel")).getPath();
    }

    /**
     * Reads a declared field of ReplaceIconActivity by reflection. A missing name or an access
     * failure becomes an AssertionError, so callers need not declare checked exceptions.
     */
    private static Object field(ReplaceIconActivity replace, String name) {
        try {
            java.lang.reflect.Field f = ReplaceIconActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(replace);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static File photo(int w, int h) throws Exception {
        // Every call writes the same cache file, so a later call overwrites the previous photo.
        File file = new File(App.getInstance().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Registers a launcher activity for pkg with a non-localized label, so MAIN/LAUNCHER queries
     * to the package manager return it with label as its name.
     */
    private static void install(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(App.getInstance().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    private static void assertPicker(Intent intent) {
        assertEquals(IconsPickerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("ispick", false));
    }

    static String title(Activity activity, int id) {
        return ((QMUITopBarLayout) activity.findViewById(id)).getTopBar().getTitleView().getText().toString();
    }

    static int adapterCount(RecyclerView view) {
        // A list without an adapter counts as empty, so waits can begin before the adapter is set.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    private static void click(RecyclerView view, int position) {
        click(view, position, View.NO_ID);
    }

    /**
     * Scrolls to position and idles so its holder is bound. childId View.NO_ID clicks the whole
     * row; any other id clicks that child.
     */
    static void click(RecyclerView view, int position, int childId) {
        idle();
        view.scrollToPosition(position);
        idle();
        View item = view.findViewHolderForAdapterPosition(position).itemView;
        (childId == View.NO_ID ? item : item.findViewById(childId)).performClick();
        idle();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first TextView in the latest dialog whose text equals text, or null. A missing
     * button therefore fails with a NullPointerException at performClick.
     */
    static View dialogButton(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Returns the text of the first non-empty TextView found depth-first in the latest dialog, or
     * null. This relies on the tip text coming before any button label in the view tree.
     */
    private static String dialogText() {
        idle();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView tip = findAny(root);
        return tip == null ? null : tip.getText().toString();
    }

    private static TextView findAny(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findAny(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls for up to 15 seconds of wall time, idling the main looper and sleeping 20 ms between
     * checks. An interrupt fails the test instead of being swallowed.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
