/*
 * Shows one four-column grid of bundled icon resource ids, and the list shown is chosen by the
 * "type" argument. The two-argument constructor stores "type" and "replace" in the fragment
 * arguments, and initData reads them back. initData also casts the host activity to
 * IconsPickerActivity. A tap reports the id to the host through selectIcon. If "replace" is true
 * it then opens ReplaceIconActivity. Otherwise it publishes the id to ThemeUtils' opIcon, returns
 * it to the caller as the "iconPath" extra with RESULT_OK, and finishes the host.
 */
package com.velsafen.change.icon.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.activity.IconsPickerActivity;
import com.velsafen.change.icon.activity.ReplaceIconActivity;
import com.velsafen.change.icon.adapter.IconsPickerAdapter;
import com.velsafen.change.icon.base.BaseFragment;
import com.velsafen.change.icon.util.ThemeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.HashMap;

import kotlin.collections.CollectionsKt;

public final class IconsPickerFragment extends BaseFragment {
    private HashMap viewCache;
    /**
     * Read from the "replace" argument in initData. It decides whether a tap opens
     * ReplaceIconActivity or returns a result and finishes the host.
     */
    private boolean isReplace;
    /**
     * Read from the "type" argument in initData and used only to choose which icon list is shown.
     */
    private int iconType;
    /**
     * Set in initData by casting requireActivity(). Hosting this fragment in any other activity
     * class throws ClassCastException there.
     */
    private IconsPickerActivity pickerActivity;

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
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * The system uses this no-argument constructor when it re-creates the fragment. Type and
     * replace still survive because they live in the arguments Bundle, not in fields.
     */
    public IconsPickerFragment() {
    }

    /**
     * The values are written to the arguments rather than to fields so that initData can read them
     * back, including after the fragment is re-created.
     */
    public IconsPickerFragment(int type, boolean replace, IconsPickerActivity activity) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("replace", replace);
        setArguments(args);
    }

    
    /**
     * Returns a new list of 28 resource ids, ka_01 to ka_28.
     */
    private final java.util.ArrayList<java.lang.Integer> getKaIcons() {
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
     * Returns a new list of 20 resource ids, bzm_01 to bzm_20.
     */
    private final java.util.ArrayList<java.lang.Integer> getBzmIcons() {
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
     * Returns a new list of 24 resource ids, mh_01 to mh_24.
     */
    private final java.util.ArrayList<java.lang.Integer> getMhIcons() {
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
     * Returns a new list of 20 resource ids, lpz_01 to lpz_20.
     */
    private final java.util.ArrayList<java.lang.Integer> getLpzIcons() {
        java.lang.Integer[] arr = new java.lang.Integer[20];
        arr[0] = java.lang.Integer.valueOf(R.mipmap.lpz_01);
        arr[1] = java.lang.Integer.valueOf(R.mipmap.lpz_02);
        arr[2] = java.lang.Integer.valueOf(R.mipmap.lpz_03);
        arr[3] = java.lang.Integer.valueOf(R.mipmap.lpz_04);
        arr[4] = java.lang.Integer.valueOf(R.mipmap.lpz_05);
        arr[5] = java.lang.Integer.valueOf(R.mipmap.lpz_06);
        arr[6] = java.lang.Integer.valueOf(R.mipmap.lpz_07);
        arr[7] = java.lang.Integer.valueOf(R.mipmap.lpz_08);
        arr[8] = java.lang.Integer.valueOf(R.mipmap.lpz_09);
        arr[9] = java.lang.Integer.valueOf(R.mipmap.lpz_10);
        arr[10] = java.lang.Integer.valueOf(R.mipmap.lpz_11);
        arr[11] = java.lang.Integer.valueOf(R.mipmap.lpz_12);
        arr[12] = java.lang.Integer.valueOf(R.mipmap.lpz_13);
        arr[13] = java.lang.Integer.valueOf(R.mipmap.lpz_14);
        arr[14] = java.lang.Integer.valueOf(R.mipmap.lpz_15);
        arr[15] = java.lang.Integer.valueOf(R.mipmap.lpz_16);
        arr[16] = java.lang.Integer.valueOf(R.mipmap.lpz_17);
        arr[17] = java.lang.Integer.valueOf(R.mipmap.lpz_18);
        arr[18] = java.lang.Integer.valueOf(R.mipmap.lpz_19);
        arr[19] = java.lang.Integer.valueOf(R.mipmap.lpz_20);
        return CollectionsKt.arrayListOf(arr);
    }

    
    /**
     * Returns a new list of 19 resource ids, ms_01 to ms_19.
     */
    private final java.util.ArrayList<java.lang.Integer> getMsIcons() {
        java.lang.Integer[] arr = new java.lang.Integer[19];
        arr[0] = java.lang.Integer.valueOf(R.mipmap.ms_01);
        arr[1] = java.lang.Integer.valueOf(R.mipmap.ms_02);
        arr[2] = java.lang.Integer.valueOf(R.mipmap.ms_03);
        arr[3] = java.lang.Integer.valueOf(R.mipmap.ms_04);
        arr[4] = java.lang.Integer.valueOf(R.mipmap.ms_05);
        arr[5] = java.lang.Integer.valueOf(R.mipmap.ms_06);
        arr[6] = java.lang.Integer.valueOf(R.mipmap.ms_07);
        arr[7] = java.lang.Integer.valueOf(R.mipmap.ms_08);
        arr[8] = java.lang.Integer.valueOf(R.mipmap.ms_09);
        arr[9] = java.lang.Integer.valueOf(R.mipmap.ms_10);
        arr[10] = java.lang.Integer.valueOf(R.mipmap.ms_11);
        arr[11] = java.lang.Integer.valueOf(R.mipmap.ms_12);
        arr[12] = java.lang.Integer.valueOf(R.mipmap.ms_13);
        arr[13] = java.lang.Integer.valueOf(R.mipmap.ms_14);
        arr[14] = java.lang.Integer.valueOf(R.mipmap.ms_15);
        arr[15] = java.lang.Integer.valueOf(R.mipmap.ms_16);
        arr[16] = java.lang.Integer.valueOf(R.mipmap.ms_17);
        arr[17] = java.lang.Integer.valueOf(R.mipmap.ms_18);
        arr[18] = java.lang.Integer.valueOf(R.mipmap.ms_19);
        return CollectionsKt.arrayListOf(arr);
    }

    
    /**
     * Appends the other lists onto the fresh ka list in this order: ka 28, bzm 20, mh 24, lpz 20
     * and ms 19, for 111 ids in total. The wz ids are not included. Appending is only harmless
     * because each getter builds a new list.
     */
    private final java.util.ArrayList<java.lang.Integer> getAllIcons() {
        java.util.ArrayList<java.lang.Integer> kaIcons = getKaIcons();
        kaIcons.addAll(getBzmIcons());
        kaIcons.addAll(getMhIcons());
        kaIcons.addAll(getLpzIcons());
        kaIcons.addAll(getMsIcons());
        return kaIcons;
    }

  
    /**
     * Returns a new list of 24 resource ids, wz_01 to wz_24. Only type 6 shows this list.
     */
    private final java.util.ArrayList<java.lang.Integer> getWzIcons() {
        java.lang.Integer[] arr = new java.lang.Integer[24];
        arr[0] = java.lang.Integer.valueOf(R.mipmap.wz_01);
        arr[1] = java.lang.Integer.valueOf(R.mipmap.wz_02);
        arr[2] = java.lang.Integer.valueOf(R.mipmap.wz_03);
        arr[3] = java.lang.Integer.valueOf(R.mipmap.wz_04);
        arr[4] = java.lang.Integer.valueOf(R.mipmap.wz_05);
        arr[5] = java.lang.Integer.valueOf(R.mipmap.wz_06);
        arr[6] = java.lang.Integer.valueOf(R.mipmap.wz_07);
        arr[7] = java.lang.Integer.valueOf(R.mipmap.wz_08);
        arr[8] = java.lang.Integer.valueOf(R.mipmap.wz_09);
        arr[9] = java.lang.Integer.valueOf(R.mipmap.wz_10);
        arr[10] = java.lang.Integer.valueOf(R.mipmap.wz_11);
        arr[11] = java.lang.Integer.valueOf(R.mipmap.wz_12);
        arr[12] = java.lang.Integer.valueOf(R.mipmap.wz_13);
        arr[13] = java.lang.Integer.valueOf(R.mipmap.wz_14);
        arr[14] = java.lang.Integer.valueOf(R.mipmap.wz_15);
        arr[15] = java.lang.Integer.valueOf(R.mipmap.wz_16);
        arr[16] = java.lang.Integer.valueOf(R.mipmap.wz_17);
        arr[17] = java.lang.Integer.valueOf(R.mipmap.wz_18);
        arr[18] = java.lang.Integer.valueOf(R.mipmap.wz_19);
        arr[19] = java.lang.Integer.valueOf(R.mipmap.wz_20);
        arr[20] = java.lang.Integer.valueOf(R.mipmap.wz_21);
        arr[21] = java.lang.Integer.valueOf(R.mipmap.wz_22);
        arr[22] = java.lang.Integer.valueOf(R.mipmap.wz_23);
        arr[23] = java.lang.Integer.valueOf(R.mipmap.wz_24);
        return CollectionsKt.arrayListOf(arr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_icons_picker;
    }


    @Override
    protected void initData() {

        // requireArguments throws IllegalStateException if no arguments were set. A missing "type"
        // key reads as 0 and a missing "replace" key reads as false.
        this.iconType = requireArguments().getInt("type");
        this.isReplace = requireArguments().getBoolean("replace");
        this.pickerActivity = (IconsPickerActivity) requireActivity();
        java.util.ArrayList<java.lang.Integer> arrayList;
        // Type 1 shows all 111 ids, 2 shows ka, 3 bzm, 4 mh, 5 lpz and 6 wz. Every other value
        // falls to the default branch. For example, type 0 or 7 shows the 19 ms ids.
        switch (this.iconType) {
            case 1:
                arrayList = getAllIcons();
                break;
            case 2:
                arrayList = getKaIcons();
                break;
            case 3:
                arrayList = getBzmIcons();
                break;
            case 4:
                arrayList = getMhIcons();
                break;
            case 5:
                arrayList = getLpzIcons();
                break;
            case 6:
                arrayList = getWzIcons();
                break;
            default:
                arrayList = getMsIcons();
                break;
        }
        final IconsPickerAdapter iconsPickerAdapter = new IconsPickerAdapter(arrayList);
        iconsPickerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The host is told the id from the same list the adapter was built with, and this
                // happens before either branch runs.
                pickerActivity.selectIcon(((Number) arrayList.get(position)).intValue());
                // In replace mode the host stays open and ReplaceIconActivity is started on top of
                // it, with the same fixed arguments used by the home grids.
                if (isReplace) {
                    startActivity(ReplaceIconActivity.Companion.createIconIntent(mContext, null, true, false, "",
                            ((Number) iconsPickerAdapter.getItem(position)).intValue()));
                } else {
                    // Hand the chosen icon back to the calling screen
                    ThemeUtils.INSTANCE.getOpIcon().setValue(iconsPickerAdapter.getItem(position));
                    // The "iconPath" extra holds the int resource id, not a file path. setResult
                    // is called before finish so that the caller receives it.
                    Intent intent = new Intent();
                    intent.putExtra("iconPath", ((Number) iconsPickerAdapter.getItem(position)).intValue());
                    pickerActivity.setResult(Activity.RESULT_OK, intent);
                    pickerActivity.finish();
                }
            }
        });
        // Four columns turn the 111 ids of type 1 into 28 rows, 27 full rows and one row of 3.
        RecyclerView recyclerView = (RecyclerView) findViewCached(ResIds.recycler_icons_picker);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(iconsPickerAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the view cache here keeps views from the destroyed hierarchy from being
        // returned after the view is re-created.
        clearViewCache();
    }

}
