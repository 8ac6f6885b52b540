/*
 * Shows the user's themes in a five-column grid whose last cell is an "add" tile, with an edit
 * mode that reveals a delete badge on each theme. Themes load on a background thread via
 * ThemeUtils, but only when MANAGE_EXTERNAL_STORAGE is granted, and the list is handed to
 * themeAdapter on the UI thread. Loading runs in init, on every onResume and on each ThemeModel
 * EventBus event. Deleting asks for confirmation, then a worker thread removes the theme's
 * ChangedAppIconModel rows and folder before the adapter drops the item. Tapping a theme or the
 * add tile opens ReplaceIconActivity.
 */
package com.velsafen.change.icon.activity;

import android.content.Context;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.ad.BaseActivity;
import com.velsafen.change.icon.util.ChangedAppIconModel;
import com.velsafen.change.icon.util.FileUtils;
import com.velsafen.change.icon.util.ThemeModel;
import com.velsafen.change.icon.util.ThemeUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.hjq.permissions.XXPermissions;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public final class HomThemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When true, convert shows a delete badge on each theme cell; toggled by the top bar's right
     * button.
     */
    private boolean editMode;

    private BaseQuickAdapter<ThemeModel, BaseViewHolder> themeAdapter;
    private HashMap viewCache;

    /**
     * Static helpers give the anonymous listeners and inner actions access to private members and
     * mContext.
     */
    public static final void confirmDelete(HomThemActivity activity, int index) {
        activity.showDeleteDialog(index);
    }

    public static final BaseQuickAdapter getThemeAdapter(HomThemActivity activity) {
        return activity.themeAdapter;
    }

    public static final Context getHostContext(HomThemActivity activity) {
        return activity.mContext;
    }

    public static final boolean isEditMode(HomThemActivity activity) {
        return activity.editMode;
    }

    public static final void dismissLoadingDialog(HomThemActivity activity) {
        activity.dismissLoadingDialog();
    }

    public static final void reloadThemes(HomThemActivity activity) {
        activity.loadThemes();//加载数据
    }

    public static final void setEditMode(HomThemActivity activity, boolean set) {
        activity.editMode = set;
    }

    public static final void showLoading(HomThemActivity activity, String text) {
        activity.showLoading(text);
    }

    /**
     * The "取消" action uses the shared DismissListener; "确定" starts the deletion.
     */
    private final void showDeleteDialog(final int index) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(mContext);
        builder.setMessage("确定删除此主题吗？");
        builder.addAction("取消", DismissListener.INSTANCE);
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index2) {
                dialog.dismiss();
                showLoading(HomThemActivity.this, "正在删除");
                // The item is read by position before the worker thread starts, so the thread
                // works on that exact ThemeModel even if the list changes later.
                final ThemeModel item = (ThemeModel) getThemeAdapter(HomThemActivity.this).getItem(index);
                // Kotlin's thread helper starts a non-daemon thread at once; priority -1 leaves
                // the default priority.
                ThreadsKt.thread(true, false, null, null, -1, new DeleteThemeAction(item));
            }
        });
        builder.show();
    }

    /**
     * Without the storage permission nothing is loaded and the grid keeps whatever list it already
     * has.
     */
    private final void loadThemes() {
        if (XXPermissions.isGranted(mContext, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ThreadsKt.thread(true, false, null, null, -1, new LoadThemesAction());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_them;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadThemes();//加载数据
    }

    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View findViewById = (View) this.viewCache.get(Integer.valueOf(id));
        if (findViewById == null) {
            findViewById = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), findViewById);
        }
        return findViewById;
    }

    /**
     * Any ThemeModel posted on EventBus triggers a full reload on the main thread; the event's
     * contents are not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void getAddThemeData(ThemeModel model) {
        loadThemes();//加载数据
    }


    @Override
    protected void init() {
        ((QMUITopBarLayout) findViewCached(ResIds.topBarLayoutId)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {

            /** 返回-关闭当前vty*/
            @Override
            public final void onClick(View view) {
                finish();
            }
        });

        ((QMUITopBarLayout) findViewCached(ResIds.topBarLayoutId)).setTitle("我的主题");
        // Needed so getAddThemeData receives ThemeModel events.
        registerEventBus();
        // Right button toggles edit mode; its icon switches between zt_edit and zt_wc.
        final QMUIAlphaImageButton button = ((QMUITopBarLayout) findViewCached(ResIds.topBarLayoutId)).addRightImageButton(R.mipmap.zt_edit, R.id.top_bar_right_text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                editMode = !isEditMode(HomThemActivity.this);
                if (isEditMode(HomThemActivity.this)) {
                    org.jetbrains.anko.Sdk27PropertiesKt.setImageResource(button, R.mipmap.zt_wc);
                } else {
                    org.jetbrains.anko.Sdk27PropertiesKt.setImageResource(button, R.mipmap.zt_edit);
                }
                // Rebinds every cell so convert shows or hides the delete badges.
                getThemeAdapter(HomThemActivity.this).notifyDataSetChanged();
            }
        });
        // Reloads the themes when the launched activity returns RESULT_OK.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    reloadThemes(HomThemActivity.this);
                }
            }
        });
        final RecyclerView recyclerView = (RecyclerView) findViewCached(ResIds.rvHome);
        // Five cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        themeAdapter = new BaseQuickAdapter<ThemeModel, BaseViewHolder>(R.layout.item_home_grid, null) {
            @Override
            protected void convert(BaseViewHolder holder, ThemeModel item) {
                // The cell at the last position is drawn as the add tile with its delete badge
                // hidden, so it can't be deleted.
                if (getItemPosition(item) == getItemCount() - 1) {
                    holder.setGone(R.id.item_del, true);
                    holder.setText(R.id.item_tv, "添加");
                    holder.setImageResource(R.id.item_icon, R.mipmap.zt_add);
                    return;
                }
                // Badge visibility follows edit mode, using setVisible rather than setGone.
                holder.setVisible(R.id.item_del, isEditMode(HomThemActivity.this));
                holder.setImageResource(R.id.item_icon, R.mipmap.icon_theme);
                holder.setText(R.id.item_tv, item.getName());
            }
        };
        // Two empty placeholders: the first shows as a theme cell and the second as the add tile
        // until a load replaces the list.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new ThemeModel());
        arrayList.add(new ThemeModel());
        themeAdapter.setNewInstance(arrayList);
        recyclerView.setAdapter(themeAdapter);
        // Registers the badge as a child click target; without this, onItemChildClick would not
        // fire for it.
        themeAdapter.addChildClickViewIds(R.id.item_del);
        themeAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public final void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View v, int position) {
                if (v.getId() == R.id.item_del) {
                    confirmDelete(HomThemActivity.this, position);
                }
            }
        });
        themeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The add tile opens ReplaceIconActivity with no theme and true; any other cell
                // passes its ThemeModel and false.
                if (position == getThemeAdapter(HomThemActivity.this).getItemCount() - 1) {
                    startActivity(ReplaceIconActivity.Companion.createIntent(getHostContext(HomThemActivity.this), null, true));
                    return;
                }

                startActivity(ReplaceIconActivity.Companion.createIntent(getHostContext(HomThemActivity.this), (ThemeModel) getThemeAdapter(HomThemActivity.this).getItem(position), false));
            }
        });
        loadThemes();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs on a worker thread: builds the theme list from ThemeUtils and hands it to the adapter
     * on the UI thread.
     */
    final class LoadThemesAction extends Lambda<Unit> implements Function0<Unit> {
        LoadThemesAction() {
            super(0);
        }

        @Override
        public Unit invoke() {
            collectThemes();
            return Unit.INSTANCE;
        }

        public final void collectThemes() {
            final ArrayList<ThemeModel> themes = new ArrayList<>();
            themes.addAll(ThemeUtils.INSTANCE.loadMyThemeAll());
            // Appends an empty ThemeModel so the last position renders as the add tile.
            themes.add(new ThemeModel());
            ((QMUITopBarLayout) findViewCached(ResIds.topBarLayoutId)).post(new Runnable() {
                @Override
                public final void run() {
                    getThemeAdapter(HomThemActivity.this).setNewInstance(themes);
                }
            });
        }
    }

    /**
     * Runs on a worker thread: deletes a theme's stored data, then updates the UI.
     */
    final class DeleteThemeAction extends Lambda<Unit> implements Function0<Unit> {
        private final ThemeModel item;

        DeleteThemeAction(ThemeModel item) {
            super(0);
            this.item = item;
        }

        @Override
        public Unit invoke() {
            deleteTheme();
            return Unit.INSTANCE;
        }

        public final void deleteTheme() {
            // Deletes every ChangedAppIconModel row whose themePath equals this theme's path, then
            // the theme folder.
            LitePal.deleteAll(ChangedAppIconModel.class, "themePath=?", item.getPath());
            FileUtils.deleteFolder(item.getPath());
            // Adapter and dialog changes must happen on the UI thread; the item is removed by
            // object, not position.
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    dismissLoadingDialog(HomThemActivity.this);
                    getThemeAdapter(HomThemActivity.this).remove(item);
                }
            });
        }
    }
}
