/*
 * Shows the images of one private album folder in a three-column grid, lets the user add images
 * through a media picker and delete checked ones in an edit mode. init reads the FolderModel from
 * the intent and wires the top bar, picker, adapter and buttons. Once storage permission is
 * granted, it loads files from the app image path plus the folder name on a background thread.
 * Picked images are copied into that folder with a ".m" suffix. Both loading paths rebuild the
 * list from files ending in ".m" and hand it to AlbumAdapter on the UI thread. The editMode field,
 * the adapter's selectable flag and its checked map together decide whether a tap selects or
 * previews.
 */
package com.velsafen.change.icon.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.doris.media.picker.widget.LoadingView;
import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.ad.BaseActivity;
import com.velsafen.change.icon.adapter.AlbumAdapter;
import com.velsafen.change.icon.util.FileUtils;
import com.velsafen.change.icon.util.FolderModel;
import com.velsafen.change.icon.util.SharedPreferencesUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import permission.helper.util.PermissionUtils;

public final class AlbumListActivity extends BaseActivity {

    /**
     * Holds the running total of picked images under "addImgCount"; it is created later in init
     * than the picker callback that reads it, but that callback only fires after a pick returns.
     */
    private SharedPreferencesUtils mSpUtils;
    private QMUIAlphaImageButton editButton;
    private FolderModel mFolderModel;
    private AlbumAdapter mAdapter;
    private ActivityResultLauncher<MediaPickerParameter> mPickerImg;
    /**
     * Mirrors the adapter's selectable flag; only toggleEditMode changes either, so the two stay
     * in step.
     */
    private boolean editMode = false;
    /**
     * Lazily created map from view id to the view found for it, filled by getViewById.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_list;
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    protected void init() {
        FolderModel folderModel = getIntent().getParcelableExtra("data");
        // Without a folder there is no path to read or write, so the screen closes at once.
        if (folderModel == null) {
            finish();
            return;
        }
        this.mFolderModel = folderModel;
        ((QMUITopBarLayout) getViewById(ResIds.topBarLayoutId)).setTitle("私密相册");
        ((QMUITopBarLayout)getViewById(ResIds.topBarLayoutId)).addLeftBackImageButton()
                .setOnClickListener(v->doOnBackPressed());
        ActivityResultLauncher<MediaPickerParameter> launcher = this.registerForActivityResult(new MediaPickerContract(), result -> {
            if(result.isPicker()){
                // Adds the size of the result to the stored count, e.g. 4 stored plus 3 picked
                // saves 7, before any copying starts.
                int currentRecordCount = mSpUtils.getValue("addImgCount", 0);
                int addCount = currentRecordCount + result.size();
                mSpUtils.putValue("addImgCount",addCount);
                showLoading("正在添加");
                // Copying and listing run on a new started, non-daemon thread so file IO stays off
                // the UI thread; a priority of -1 leaves the thread's priority unchanged.
                ThreadsKt.thread(true, false, null, null, -1, () -> {
                    String destinationPath = App.getInstance().getImgPath() +"/"+ this.mFolderModel.getName();
                    FileUtils.createFolder(destinationPath);
                    for (MediaModel mediaModel : result.getData()) {
                        // Each copy keeps the picked name and appends ".m", the suffix the listing
                        // below filters on; two picks with the same name map to the same target
                        // path.
                        String destinationFilePath = destinationPath + "/" + mediaModel.getName() + ".m";
                        FileUtils.copyFile(mediaModel.getPath(), destinationFilePath);
                    }
                    //刷新图片列表
                    List<String> data = new ArrayList<>();
                    // The whole folder is listed again rather than only the new paths being
                    // appended; dir.list() gives null when the path is not a readable directory,
                    // which leaves the list empty.
                    File dir = new File(destinationPath);
                    String[] children = dir.list();
                    if (children != null) {
                        for (String path : children) {
                            // 根据扩展名过滤文件
                            if (path.endsWith(".m")) {
                                // 将文件路径和文件夹路径拼接起来，并添加到列表中
                                data.add(destinationPath + "/" + path);
                            }
                        }
                    }
                    // Adapter and views may only be touched on the UI thread, so the rebuilt list
                    // is handed over there and the empty image is hidden.
                    runOnUiThread(() -> {
                        dismissLoadingDialog();
                        ((LoadingView) getViewById(ResIds.loadingViewId)).hide();
                        ((ImageView) getViewById(ResIds.img_empty)).setVisibility(View.GONE);
                        mAdapter.setList(data);
                    });
                    return Unit.INSTANCE;
                });
            }
        });
        mPickerImg = launcher;
        ((QMUIAlphaImageButton) getViewById(ResIds.ib_add)).setOnClickListener(v -> {
            // Ten images are allowed before an ad: with 3 items the picker is capped at 10 - 3 =
            // 7, while at 10 or more showAd runs and onAdClosed opens the picker.
            if (mAdapter.getItemCount() < 10) {
                mPickerImg.launch(new MediaPickerParameter().max(10 - mAdapter.getItemCount()));
            } else {
                showAd();
            }
        });
        editButton = ((QMUITopBarLayout) getViewById(ResIds.topBarLayoutId)).addRightImageButton(R.mipmap.icon_edit,R.id.top_bar_right_image);
        if(editButton != null){
            editButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // This local copy shadows the field only for the null check and refers to the same button.
        ImageButton editButton = this.editButton;
        if (editButton != null) {
            editButton.setOnClickListener(v -> toggleEditMode());
        }
        showBanner((FrameLayout) getViewById(ResIds.bannerContainerId));
        mSpUtils = new SharedPreferencesUtils(mContext,"RecordCount");
        mAdapter = new AlbumAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // In edit mode a tap flips the item's checked flag, treating a missing entry as
            // unchecked so the first tap sets true; outside edit mode it opens the preview at that
            // position with a copy of the paths.
            if(mAdapter.isSelectable()){
                String item = mAdapter.getItem(position);
                Boolean checked = mAdapter.getCheckedMap().get(item);
                if(checked != null){
                    mAdapter.getCheckedMap().put(item,!checked);
                }else{
                    mAdapter.getCheckedMap().put(item,true);
                }
                // The whole range is refreshed, not just the tapped position, so every cell
                // redraws its check state.
                mAdapter.notifyItemRangeChanged(0,mAdapter.getItemCount());
            }else{
                ImgPreviewActivity.Companion.launch(this,new ArrayList<>(mAdapter.getData()),position);
            }
        });
        ((QMUIAlphaTextView)getViewById(ResIds.qtv_all_check)).setOnClickListener(v->{
            QMUIAlphaTextView allCheck = ((QMUIAlphaTextView) getViewById(ResIds.qtv_all_check));
            // Select-all toggles its own selected state: selected marks every current path true,
            // unselected clears the whole map, and the icon is swapped to match.
            allCheck.setSelected(!allCheck.isSelected());
            if (allCheck.isSelected()) {
                for (String item : mAdapter.getData()) {
                    mAdapter.getCheckedMap().put(item, true);
                }
                ((QMUIAlphaTextView) getViewById(ResIds.qtv_all_check)).setCompoundDrawables(loadDrawable(R.mipmap.icon_item_ck),null,null,null);
            } else {
                mAdapter.getCheckedMap().clear();
                ((QMUIAlphaTextView) getViewById(ResIds.qtv_all_check)).setCompoundDrawables(loadDrawable(R.mipmap.icon_item_unck),null,null,null);
            }
            mAdapter.notifyDataSetChanged();
        });
        ((QMUIAlphaImageButton) getViewById(ResIds.deleteButtonId)).setOnClickListener(v->showDeleteDialog());

        RecyclerView recyclerView = (RecyclerView) getViewById(ResIds.recycler_album);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView.setAdapter(mAdapter);
        // Files are read only once the all-files storage permission is granted; otherwise the
        // loading view shows a prompt whose button opens settings, and onPermissionBack tries
        // again on return.
        if (PermissionUtils.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            loadAlbumFiles();
        } else {
            ((LoadingView) getViewById(ResIds.loadingViewId)).showPermission();
        }
        ((LoadingView) getViewById(ResIds.loadingViewId)).setPermissionBtnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PermissionUtils.openSettings(AlbumListActivity.this);
            }
        });
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((QMUITopBarLayout) getViewById(ResIds.topBarLayoutId)).post(new Runnable() {
            @Override
            public final void run() {
                // After the ad closes the picker opens with a cap of 50, posted to the top bar so
                // it runs on a later pass of the main thread rather than inside the close
                // callback.
                mPickerImg.launch(new MediaPickerParameter().max(50));
            }
        });
    }

    @Override
    protected void onPermissionBack() {
        super.onPermissionBack();
        // Permission is checked again because the user may come back from settings without
        // granting it.
        if (PermissionUtils.isGranted(AlbumListActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ((LoadingView) getViewById(ResIds.loadingViewId)).showLoading();
            loadAlbumFiles();
        }
    }

    @Override
    protected void doOnBackPressed() {
        // Back first leaves edit mode; only outside it does the screen finish, returning the first
        // image path as "img", or an empty string when the list is empty.
        if (mAdapter.isSelectable()) {
            toggleEditMode();
        } else {
            Intent intent = new Intent();
            if (mAdapter.getItemCount() == 0) {
                intent.putExtra("img", "");
                setResult(RESULT_OK, intent);
            } else if (mAdapter.getItemCount() > 0) {
                String firstElement = mAdapter.getItem(0);
                intent.putExtra("img", firstElement);
                setResult(RESULT_OK, intent);
            }
            super.doOnBackPressed();
        }
    }

    // 缓存 findViewById 的结果
    public View getViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        // A lookup that finds nothing is stored as null, and since get then returns null the id is
        // looked up again on the next call.
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    private Drawable loadDrawable(int iconResId) {
        Drawable icon = ContextCompat.getDrawable(this, iconResId);
        if (icon != null) {
            // setCompoundDrawables draws a drawable at its own bounds, so the minimum size is set
            // here; a missing resource gives null and no icon.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        }
        return icon;
    }

    private void showDeleteDialog() {
        // Only a tip is shown unless at least one path is checked true; entries toggled back to
        // false don't count.
        if (!mAdapter.getCheckedMap().containsValue(true)) {
            showInfoTip(((QMUITopBarLayout) getViewById(ResIds.topBarLayoutId)), "请选择需要删除的图片~");
            return;
        }
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(mContext);
        builder.setMessage("是否要删除选中的图片？");
        builder.addAction("取消", DismissDialogListener.instance);
        builder.addAction("确定",new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int which) {
                dialog.dismiss();
                for (Map.Entry<String, Boolean> entry : mAdapter.getCheckedMap().entrySet()) {
                    String key = entry.getKey();
                    Boolean value = entry.getValue();
                    // Only entries marked true are deleted from storage and removed from the
                    // adapter.
                    if(value) {
                        FileUtils.deleteFile(key);
                        mAdapter.remove(key);
                    }
                }
                showWarningTip(((QMUITopBarLayout) getViewById(ResIds.topBarLayoutId)), "删除成功");
                // While the adapter is still selectable, doOnBackPressed leaves edit mode rather
                // than closing the screen, and that clears the checked map.
                doOnBackPressed();
                if (mAdapter.getData().size()==0){
                    ((ImageView) getViewById(ResIds.img_empty)).setVisibility(View.VISIBLE);
                }
            }
        });
        builder.show();
    }


    private void loadAlbumFiles() {
        // A local Kotlin Function0 so the Kotlin thread helper can run it; the list it fills is
        // handed to the adapter on the UI thread.
        final class AlbumLoadTask extends Lambda<Unit> implements Function0<Unit> {
            final List<String> data = new ArrayList<>();

            AlbumLoadTask() {
                super(0);
            }

            public final void loadAlbumFiles() {
                App instance = App.getInstance();
                String destinationPath = instance.getImgPath() + "/" + mFolderModel.getName();
                FileUtils.createFolder(destinationPath);
                //加载照片
                File dir = new File(destinationPath);
                String[] children = dir.list();
                if (children != null) {
                    for (String path : children) {
                        if (path.endsWith(".m")) {
                            data.add(destinationPath + "/" + path);
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ((LoadingView) getViewById(ResIds.loadingViewId)).hide();
                        ImageButton ib_add = (QMUIAlphaImageButton) getViewById(ResIds.ib_add);
                        ib_add.setVisibility(View.VISIBLE);
                        mAdapter.setList(data);
                        // The add button is shown either way, and an empty folder also shows the
                        // empty image.
                        if (data.size()==0)
                            ((ImageView) getViewById(ResIds.img_empty)).setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public Unit invoke() {
                loadAlbumFiles();
                return Unit.INSTANCE;
            }
        }

        ThreadsKt.thread(true, false, null, null, -1, new AlbumLoadTask());
    }

    private void toggleEditMode() {
        editMode = !editMode;
        // Leaving edit mode restores the edit icon and the add button, hides the bottom bar, and
        // drops every check and the select-all icon; entering swaps the icon, hides the add button
        // and shows the bottom bar.
        if (!editMode) {
            AppCompatImageButton imageButton = editButton;
            if (imageButton != null) {
                imageButton.setImageResource(R.mipmap.icon_edit);
            }
            mAdapter.setSelectable(false);
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
            ImageButton ibAdd = (QMUIAlphaImageButton) getViewById(ResIds.ib_add);
            ibAdd.setVisibility(View.VISIBLE);
            ConstraintLayout llBottom = (ConstraintLayout) getViewById(ResIds.ll_bottom);
            llBottom.setVisibility(View.GONE);
            mAdapter.getCheckedMap().clear();
            ((QMUIAlphaTextView) getViewById(ResIds.qtv_all_check)).setCompoundDrawables(loadDrawable(R.mipmap.icon_item_unck),null,null,null);
        } else {
            // 修改为编辑模式下的样式或行为
            AppCompatImageButton imageButton = editButton;
            if (imageButton != null) {
                imageButton.setImageResource(R.mipmap.icon_cancel_edit);
            }
            mAdapter.setSelectable(true);
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
            ImageButton ibAdd = (QMUIAlphaImageButton) getViewById(ResIds.ib_add);
            ibAdd.setVisibility(View.GONE);
            ConstraintLayout llBottom = (ConstraintLayout) getViewById(ResIds.ll_bottom);
            llBottom.setVisibility(View.VISIBLE);
        }
    }

}
