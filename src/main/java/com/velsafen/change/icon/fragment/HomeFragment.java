/*
 * Builds the home screen: a horizontal row of three tab icons, three four-column grids of bundled
 * icon resource ids, and buttons that open other screens. Tab clicks are handled by position. Tab
 * 0 opens IconsPickerActivity, tab 1 builds a theme model and opens PickerIconActivity, and tab 2
 * launches the media picker registered in onAttach. That picker's result path goes to cropImage,
 * which starts UCrop on the host activity. A tap on a grid cell opens ReplaceIconActivity with
 * that cell's resource id. All views are found through findViewCached, and its cache is emptied in
 * onDestroyView.
 */
package com.velsafen.change.icon.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.activity.GuideActivity;
import com.velsafen.change.icon.activity.HomThemActivity;
import com.velsafen.change.icon.activity.IconsPickerActivity;
import com.velsafen.change.icon.activity.PickerIconActivity;
import com.velsafen.change.icon.activity.ReplaceIconActivity;
import com.velsafen.change.icon.adapter.HomeAdapter;
import com.velsafen.change.icon.adapter.IconsPickerAdapter;
import com.velsafen.change.icon.base.BaseFragment;
import com.velsafen.change.icon.util.FileUtils;
import com.velsafen.change.icon.util.ThemeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.io.File;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;

public final class HomeFragment extends BaseFragment {
    /**
     * Maps an Integer view id to the View found for it. The map is created lazily by
     * findViewCached and emptied by clearViewCache.
     */
    private HashMap viewCache;
    /**
     * Assigned in onAttach and launched by the third tab in initData, so onAttach must have run
     * before that tab can be tapped.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerImage;

    // Opens the picked image in UCrop for a square crop saved as logoImg.png
    private final void cropImage(String path) {
        // The output file name is fixed, so every crop overwrites the previous logoImg.png in the
        // cache image directory.
        Uri uri = Uri.fromFile(new File(path));
        App app = App.getInstance();
        String destPath = app.getCacheImagePath();
        Uri destUri = Uri.fromFile(new File(destPath, "logoImg.png"));
        UCrop ucrop = UCrop.of(uri, destUri);
        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
        // The three arguments set the gestures allowed on UCrop's scale, rotate and aspect-ratio
        // tabs, in that order.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        // A 1:1 ratio with a 500 by 500 cap means the output is a square no larger than 500 pixels
        // per side. For example, a 2000 by 2000 crop is scaled down to 500 by 500.
        options.withAspectRatio(1.0f, 1.0f);
        options.withMaxResultSize(500, 500);
        // One primary colour is shared by the toolbar, the status bar and the active controls,
        // while the toolbar widgets are white.
        int primaryColor = ContextCompat.getColor(this.activity, R.color.colorPrimary);
        options.setToolbarColor(primaryColor);
        options.setStatusBarColor(primaryColor);
        options.setActiveControlsWidgetColor(primaryColor);
        options.setToolbarWidgetColor(Color.WHITE);
        ucrop.withOptions(options);
        // Started with the activity, so the crop result is delivered to the host activity's
        // onActivityResult and not to this fragment.
        ucrop.start(this.activity);
    }

    
    /**
     * Returns a new list of 28 resource ids, ka_01 to ka_28 in order. The list is a fresh
     * ArrayList on every call, so a caller may change it without affecting later calls.
     */
    private final java.util.ArrayList<java.lang.Integer> getKaIconIds() {
        java.lang.Integer[] arr = new java.lang.Integer[28];
        arr[0] = java.lang.Integer.valueOf(R.mipmap.ka_01);
        arr[1] = java.lang.Integer.valueOf(R.mipmap.ka_02);
        arr[2] = java.lang.Integer.valueOf(R.mipmap.ka_03);
        arr[3] = java.lang.Integer.valueOf(R.mipmap.ka_04);
        arr[4] = java.lang.Integer.valueOf(R.mipmap.ka_05);
        arr[5] = java.lang.Integer.valueOf(R.mipmap.ka_06);
        arr[6] = java.lang.Integer.valueOf(R.mipmap.ka_07);
        arr[7] = java.lang.Integer.valueOf(R.mipmap.ka_08);
        arr[8] = java.lang.Integer.valueOf(R.mipmap.ka_09);
        arr[9] = java.lang.Integer.valueOf(R.mipmap.ka_10);
        arr[10] = java.lang.Integer.valueOf(R.mipmap.ka_11);
        arr[11] = java.lang.Integer.valueOf(R.mipmap.ka_12);
        arr[12] = java.lang.Integer.valueOf(R.mipmap.ka_13);
        arr[13] = java.lang.Integer.valueOf(R.mipmap.ka_14);
        arr[14] = java.lang.Integer.valueOf(R.mipmap.ka_15);
        arr[15] = java.lang.Integer.valueOf(R.mipmap.ka_16);
        arr[16] = java.lang.Integer.valueOf(R.mipmap.ka_17);
        arr[17] = java.lang.Integer.valueOf(R.mipmap.ka_18);
        arr[18] = java.lang.Integer.valueOf(R.mipmap.ka_19);
        arr[19] = java.lang.Integer.valueOf(R.mipmap.ka_20);
        arr[20] = java.lang.Integer.valueOf(R.mipmap.ka_21);
        arr[21] = java.lang.Integer.valueOf(R.mipmap.ka_22);
        arr[22] = java.lang.Integer.valueOf(R.mipmap.ka_23);
        arr[23] = java.lang.Integer.valueOf(R.mipmap.ka_24);
        arr[24] = java.lang.Integer.valueOf(R.mipmap.ka_25);
        arr[25] = java.lang.Integer.valueOf(R.mipmap.ka_26);
        arr[26] = java.lang.Integer.valueOf(R.mipmap.ka_27);
        arr[27] = java.lang.Integer.valueOf(R.mipmap.ka_28);
        return CollectionsKt.arrayListOf(arr);
    }

    
    /**
     * Returns a new list of 20 resource ids, bzm_01 to bzm_20 in order.
     */
    private final java.util.ArrayList<java.lang.Integer> getBzmIconIds() {
        java.lang.Integer[] arr = new java.lang.Integer[20];
        arr[0] = java.lang.Integer.valueOf(R.mipmap.bzm_01);
        arr[1] = java.lang.Integer.valueOf(R.mipmap.bzm_02);
        arr[2] = java.lang.Integer.valueOf(R.mipmap.bzm_03);
        arr[3] = java.lang.Integer.valueOf(R.mipmap.bzm_04);
        arr[4] = java.lang.Integer.valueOf(R.mipmap.bzm_05);
        arr[5] = java.lang.Integer.valueOf(R.mipmap.bzm_06);
        arr[6] = java.lang.Integer.valueOf(R.mipmap.bzm_07);
        arr[7] = java.lang.Integer.valueOf(R.mipmap.bzm_08);
        arr[8] = java.lang.Integer.valueOf(R.mipmap.bzm_09);
        arr[9] = java.lang.Integer.valueOf(R.mipmap.bzm_10);
        arr[10] = java.lang.Integer.valueOf(R.mipmap.bzm_11);
        arr[11] = java.lang.Integer.valueOf(R.mipmap.bzm_12);
        arr[12] = java.lang.Integer.valueOf(R.mipmap.bzm_13);
        arr[13] = java.lang.Integer.valueOf(R.mipmap.bzm_14);
        arr[14] = java.lang.Integer.valueOf(R.mipmap.bzm_15);
        arr[15] = java.lang.Integer.valueOf(R.mipmap.bzm_16);
        arr[16] = java.lang.Integer.valueOf(R.mipmap.bzm_17);
        arr[17] = java.lang.Integer.valueOf(R.mipmap.bzm_18);
        arr[18] = java.lang.Integer.valueOf(R.mipmap.bzm_19);
        arr[19] = java.lang.Integer.valueOf(R.mipmap.bzm_20);
        return CollectionsKt.arrayListOf(arr);
    }

    
    /**
     * Returns a new list of 24 resource ids, mh_01 to mh_24 in order.
     */
    private final java.util.ArrayList<java.lang.Integer> getMhIconIds() {
        java.lang.Integer[] arr = new java.lang.Integer[24];
        arr[0] = java.lang.Integer.valueOf(R.mipmap.mh_01);
        arr[1] = java.lang.Integer.valueOf(R.mipmap.mh_02);
        arr[2] = java.lang.Integer.valueOf(R.mipmap.mh_03);
        arr[3] = java.lang.Integer.valueOf(R.mipmap.mh_04);
        arr[4] = java.lang.Integer.valueOf(R.mipmap.mh_05);
        arr[5] = java.lang.Integer.valueOf(R.mipmap.mh_06);
        arr[6] = java.lang.Integer.valueOf(R.mipmap.mh_07);
        arr[7] = java.lang.Integer.valueOf(R.mipmap.mh_08);
        arr[8] = java.lang.Integer.valueOf(R.mipmap.mh_09);
        arr[9] = java.lang.Integer.valueOf(R.mipmap.mh_10);
        arr[10] = java.lang.Integer.valueOf(R.mipmap.mh_11);
        arr[11] = java.lang.Integer.valueOf(R.mipmap.mh_12);
        arr[12] = java.lang.Integer.valueOf(R.mipmap.mh_13);
        arr[13] = java.lang.Integer.valueOf(R.mipmap.mh_14);
        arr[14] = java.lang.Integer.valueOf(R.mipmap.mh_15);
        arr[15] = java.lang.Integer.valueOf(R.mipmap.mh_16);
        arr[16] = java.lang.Integer.valueOf(R.mipmap.mh_17);
        arr[17] = java.lang.Integer.valueOf(R.mipmap.mh_18);
        arr[18] = java.lang.Integer.valueOf(R.mipmap.mh_19);
        arr[19] = java.lang.Integer.valueOf(R.mipmap.mh_20);
        arr[20] = java.lang.Integer.valueOf(R.mipmap.mh_21);
        arr[21] = java.lang.Integer.valueOf(R.mipmap.mh_22);
        arr[22] = java.lang.Integer.valueOf(R.mipmap.mh_23);
        arr[23] = java.lang.Integer.valueOf(R.mipmap.mh_24);
        return CollectionsKt.arrayListOf(arr);
    }

    
    /**
     * The order of these three ids fixes the tab positions 0, 1 and 2 that the click listener in
     * initData switches on. Reordering them changes which action each tab starts.
     */
    private final java.util.List<java.lang.Integer> getTabIcons() {
        java.util.ArrayList<java.lang.Integer> arrayList = new java.util.ArrayList<>();
        java.util.ArrayList out = arrayList;
        arrayList.add(java.lang.Integer.valueOf(R.mipmap.tab1_gftb));
        out.add(java.lang.Integer.valueOf(R.mipmap.tab1_bdtb));
        out.add(java.lang.Integer.valueOf(R.mipmap.tab1_xctb));
        return out;
    }

    /**
     * Empties the map but keeps it. Does nothing if findViewCached has never been called.
     */
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    // Finds a view in the fragment's root view, caching it by id
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new java.util.HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            // Returns null when the fragment has no view yet or no longer has one. initData casts
            // and dereferences the result directly, so it must only run while the view exists.
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            // A missing id is stored as null, and a null entry looks the same as no entry, so
            // lookups for that id repeat findViewById on each call.
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        // The tab row scrolls horizontally and is not reversed, so position 0 is the leftmost tab.
        final HomeAdapter homeAdapter = new HomeAdapter(getTabIcons());
        RecyclerView recyclerView = (RecyclerView) findViewCached(ResIds.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(homeAdapter);
        ((ImageView) findViewCached(ResIds.ivTheme)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                startActivity(new Intent(activity, HomThemActivity.class));
            }
        });

        homeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Position 0 opens IconsPickerActivity with "ispick" set to true, position 1 opens
                // PickerIconActivity, and position 2 launches the media picker. Any other position
                // does nothing, which only matters if getTabIcons grows past three entries.
                if (position != 0) {
                    if (position != 1) {
                        if (position == 2) {
                            pickerImage.launch(new MediaPickerParameter());
                        }
                    } else {
                        // The theme model is built by ThemeUtils from the cache temp directory and
                        // a random file name from FileUtils. It is passed as the "model" extra
                        // together with "ispick" set to true.
                        Pair[] pairs = new Pair[2];
                        ThemeUtils utils = ThemeUtils.INSTANCE;
                        App app = App.getInstance();
                        String cacheTempPath = app.getCacheTempPath();
                        String randomFileName = FileUtils.getRandomFileName();
                        pairs[0] = TuplesKt.to("model", utils.loadThemeModel(cacheTempPath, randomFileName));
                        pairs[1] = TuplesKt.to("ispick", Boolean.TRUE);
                        // Anko turns each Pair into an intent extra keyed by its first value.
                        AnkoInternals.internalStartActivity(requireActivity(), PickerIconActivity.class, pairs);
                    }
                } else {
                    Pair[] pairs = {TuplesKt.to("ispick", Boolean.TRUE)};
                    AnkoInternals.internalStartActivity(requireActivity(), IconsPickerActivity.class, pairs);
                }
            }
        });
        ((TextView) findViewCached(ResIds.tvGuide)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // An empty Pair array starts GuideActivity with no extras.
                AnkoInternals.internalStartActivity(requireActivity(), GuideActivity.class, new Pair[0]);
            }
        });
        // Each of the three grids has its own adapter. A tap passes the tapped resource id, taken
        // from that same adapter, to createIconIntent together with the fixed arguments null,
        // true, false and an empty string.
        final IconsPickerAdapter kaAdapter = new IconsPickerAdapter(getKaIconIds());
        kaAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                startActivity(ReplaceIconActivity.Companion.createIconIntent(mContext, null, true, false, "",
                        ((Number) kaAdapter.getItem(position)).intValue()));
            }
        });
        final IconsPickerAdapter bzmAdapter = new IconsPickerAdapter(getBzmIconIds());
        bzmAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                startActivity(ReplaceIconActivity.Companion.createIconIntent(mContext, null, true, false, "",
                        ((Number) bzmAdapter.getItem(position)).intValue()));
            }
        });
        final IconsPickerAdapter mhAdapter = new IconsPickerAdapter(getMhIconIds());
        mhAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                startActivity(ReplaceIconActivity.Companion.createIconIntent(mContext, null, true, false, "",
                        ((Number) mhAdapter.getItem(position)).intValue()));
            }
        });
        // With four columns, the 28 ka ids fill 7 rows, the 20 bzm ids fill 5 rows and the 24 mh
        // ids fill 6 rows.
        RecyclerView kaRecycler = (RecyclerView) findViewCached(ResIds.rv1);
        kaRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        kaRecycler.setAdapter(kaAdapter);
        RecyclerView bzmRecycler = (RecyclerView) findViewCached(ResIds.rv2);
        bzmRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        bzmRecycler.setAdapter(bzmAdapter);
        RecyclerView mhRecycler = (RecyclerView) findViewCached(ResIds.rv3);
        mhRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mhRecycler.setAdapter(mhAdapter);
        ((TextView) findViewCached(ResIds.tvMore1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Pair[] pairs = {TuplesKt.to("ispick", Boolean.TRUE)};
                AnkoInternals.internalStartActivity(requireActivity(), IconsPickerActivity.class, pairs);
            }
        });
        ((TextView) findViewCached(ResIds.tvMore2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Pair[] pairs = {TuplesKt.to("ispick", Boolean.TRUE)};
                AnkoInternals.internalStartActivity(requireActivity(), IconsPickerActivity.class, pairs);
            }
        });
        ((TextView) findViewCached(ResIds.tvMore3)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Pair[] pairs = {TuplesKt.to("ispick", Boolean.TRUE)};
                AnkoInternals.internalStartActivity(requireActivity(), IconsPickerActivity.class, pairs);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The launcher is registered in onAttach, which runs before the fragment is created, as
        // registerForActivityResult requires.
        ActivityResultLauncher<MediaPickerParameter> registerForActivityResult = registerForActivityResult(new MediaPickerContract(),
                new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult result) {
                // Only a result whose isPicker() is true is cropped, and only the path of its
                // first item is used. Any other result is ignored.
                if (result.isPicker()) {
                    cropImage(result.getFirst().getPath());
                }
            }
        });
        this.pickerImage = registerForActivityResult;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache after the view hierarchy is torn down stops a later view from being
        // served references to the destroyed views.
        clearViewCache();
    }
}
