/*
 * Shows a private album screen with two tabs. The picture tab lists the ".m" files in a default
 * directory under the app's image path. The album tab lists FolderModel records stored with
 * LitePal, each with its own directory. picTabSelected decides which tab the top-bar edit button,
 * the back key and refreshEditMode act on. Actions that may sit behind an ad (new album, open
 * album, pick images) are stored in pendingAction and selectedIndex and run later from onAdClosed.
 * Directory listing, file copying and database queries run on worker threads made with Kotlin's
 * thread helper, and their results are posted back to the UI thread before any adapter is touched.
 */
package com.velsafen.change.icon.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.doris.media.picker.model.MediaModel;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.velsafen.change.icon.App;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.ResIds;
import com.velsafen.change.icon.ad.BaseActivity;
import com.velsafen.change.icon.adapter.AlbumAdapter;
import com.velsafen.change.icon.adapter.FolderAdapter;
import com.velsafen.change.icon.util.FileUtils;
import com.velsafen.change.icon.util.FolderModel;
import com.velsafen.change.icon.util.MyPermissionsUtils;
import com.velsafen.change.icon.util.SharedPreferencesUtils;
import com.velsafen.change.icon.view.InputDialog;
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

import org.litepal.LitePal;

public final class AlbumTypeActivity extends BaseActivity {
    /**
     * Right-hand top-bar button shared by both tabs. Its icon switches between the edit and
     * cancel-edit images as edit mode turns on and off. It is null-checked at every use.
     */
    private QMUIAlphaImageButton editButton;
    /**
     * Registered in initPicList. Its result callback copies the picked media into the default
     * directory and reloads the picture grid.
     */
    private ActivityResultLauncher<MediaPickerParameter> pickerLauncher;
    /**
     * Opens AlbumListActivity for one album. A RESULT_OK result reloads the album grid, so changes
     * made there show up here.
     */
    private ActivityResultLauncher<Intent> intentLauncher;
    /**
     * Edit flag for the album tab. The edit button and the back key flip it, and
     * refreshFolderEditMode then applies it to the adapter and the bottom bar.
     */
    private boolean folderEditMode;
    /**
     * Edit flag for the picture tab, applied by refreshPicEditMode.
     */
    private boolean picEditMode;
    /**
     * Starts as true, so the picture tab is the one the edit button and back key act on until the
     * album tab is clicked.
     */
    private boolean picTabSelected = true;
    /**
     * Adapter position of the album whose open action is waiting for onAdClosed (case 1). It is -1
     * when nothing is waiting.
     */
    private int selectedIndex = -1;
    /**
     * Code of the action waiting for onAdClosed, or -1 when none is queued.
     */
    private int pendingAction = -1;
    private FolderAdapter folderAdapter;
    private AlbumAdapter picAdapter;
    private SharedPreferencesUtils spUtils;
    /**
     * View lookups keyed by resource id. It is created on the first lookup, not at construction.
     */
    private HashMap viewCache;

    /**
     * Returns the album layout whose views are then read through findCachedViewById.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    // Runs the action that was queued in pendingAction: 0 new album, 1 open album, 2 pick images
    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        ((QMUITopBarLayout) findCachedViewById(ResIds.topBarLayoutId)).post(new Runnable() {
            @Override
            public final void run() {
                switch (AlbumTypeActivity.this.pendingAction) {
                    case 0:
                        AlbumTypeActivity.this.showCreateFolderDialog();
                        break;
                    case 1:
                        Intent intent = new Intent(AlbumTypeActivity.this.context, AlbumListActivity.class);
                        intent.putExtra("data", AlbumTypeActivity.this.folderAdapter.getItem(AlbumTypeActivity.this.selectedIndex));
                        AlbumTypeActivity.this.intentLauncher.launch(intent);
                        break;
                    case 2:
                        // This path lets the user pick up to 50 items. The direct path in the
                        // add-image listener instead limits the picker to 10 minus the current
                        // count.
                        MediaPickerParameter parameter = new MediaPickerParameter().max(50);
                        AlbumTypeActivity.this.pickerLauncher.launch(parameter);
                        break;
                }
                // Both markers are reset whichever case ran. A later onAdClosed with nothing
                // queued therefore falls through the switch and does nothing.
                AlbumTypeActivity.this.selectedIndex = -1;
                AlbumTypeActivity.this.pendingAction = -1;
            }
        });
    }

    /**
     * Returns findViewById's result and stores it by id, so repeat lookups of the same id skip the
     * view-tree search. A null result is also stored, but get then returns null and the search
     * runs again on the next call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    /**
     * Sets up the top bar, both result launchers, the album grid and its listeners, then the
     * picture grid through initPicList. initPicList must run before loadDefaultAlbum or
     * refreshPicEditMode, because those use picAdapter.
     */
    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedViewById(ResIds.topBarLayoutId)).setTitle("私密相册");
        ((QMUITopBarLayout) findCachedViewById(ResIds.topBarLayoutId)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlbumTypeActivity.this.finish();
            }
        });
        // The button's icon is later swapped by the two refresh methods. CENTER_INSIDE keeps each
        // icon within the button's bounds without enlarging it.
        QMUIAlphaImageButton button = ((QMUITopBarLayout) findCachedViewById(ResIds.topBarLayoutId)).addRightImageButton(R.mipmap.icon_edit, R.id.top_bar_right_image);
        this.editButton = button;
        if (button != null) {
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        QMUIAlphaImageButton editButton = this.editButton;
        if (editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The tab flag picks which edit mode to flip. On the picture tab, one tap
                    // moves picEditMode from false to true and shows the picture bottom bar; a
                    // second tap turns it off again.
                    if (AlbumTypeActivity.this.picTabSelected) {
                        AlbumTypeActivity.this.picEditMode = !AlbumTypeActivity.this.picEditMode;
                        AlbumTypeActivity.this.refreshPicEditMode();
                        return;
                    }
                    AlbumTypeActivity.this.folderEditMode = !AlbumTypeActivity.this.folderEditMode;
                    AlbumTypeActivity.this.refreshFolderEditMode();
                }
            });
        }
        // Any other result code, including a cancel, leaves the album grid as it is.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    AlbumTypeActivity.this.loadFolders();
                }
            }
        });
        this.intentLauncher = launcher;
        this.folderAdapter = new FolderAdapter();
        this.folderAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // In select mode a tap only flips that album's checked flag and redraws that one
                // cell. Otherwise the tap stores the position, queues action 1 and shows an ad,
                // and onAdClosed then opens the album.
                if (AlbumTypeActivity.this.folderAdapter.isSelectMode()) {
                    FolderModel item = AlbumTypeActivity.this.folderAdapter.getItem(position);
                    AlbumTypeActivity.this.folderAdapter.getItem(position).setChecked(!item.isChecked());
                    AlbumTypeActivity.this.folderAdapter.notifyItemChanged(position);
                    return;
                }
                AlbumTypeActivity.this.selectedIndex = position;
                AlbumTypeActivity.this.pendingAction = 1;
                AlbumTypeActivity.this.showAd();
            }
        });
        this.folderAdapter.setEmptyView(R.layout.empty);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ResIds.rvAlbum);
        // Three-column grid for albums. The picture grid uses the same layout.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(ResIds.rvAlbum);
        recyclerView2.setAdapter(this.folderAdapter);
        // Albums are first loaded only after the storage permission callback reports that the
        // permission is held. Until then the grid shows the empty view.
        MyPermissionsUtils.requestPermissionsTurn(this, new MyPermissionsUtils.HavePermissionListener() {
            @Override
            public final void havePermission() {
                AlbumTypeActivity.this.loadFolders();
            }
        }, "android.permission.MANAGE_EXTERNAL_STORAGE");
        showBanner((FrameLayout) findCachedViewById(ResIds.bannerLayout));
        ((QMUIAlphaTextView) findCachedViewById(ResIds.qtvAllCheck)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QMUIAlphaTextView allCheckView = (QMUIAlphaTextView) AlbumTypeActivity.this.findCachedViewById(ResIds.qtvAllCheck);
                QMUIAlphaTextView allCheckView2 = (QMUIAlphaTextView) AlbumTypeActivity.this.findCachedViewById(ResIds.qtvAllCheck);
                allCheckView.setSelected(!allCheckView2.isSelected());
                AlbumTypeActivity.this.folderAdapter.setSelectMode(true);
                QMUIAlphaTextView allCheckView3 = (QMUIAlphaTextView) AlbumTypeActivity.this.findCachedViewById(ResIds.qtvAllCheck);
                QMUIAlphaTextView targetView;
                int iconId;
                if (allCheckView3.isSelected()) {
                    int size = AlbumTypeActivity.this.folderAdapter.getData().size();
                    for (int i = 0; i < size; i++) {
                        AlbumTypeActivity.this.folderAdapter.getData().get(i).setChecked(true);
                    }
                    targetView = (QMUIAlphaTextView) AlbumTypeActivity.this.findCachedViewById(ResIds.qtvAllCheck);
                    iconId = R.mipmap.icon_item_ck;
                } else {
                    int size = AlbumTypeActivity.this.folderAdapter.getData().size();
                    for (int i = 0; i < size; i++) {
                        AlbumTypeActivity.this.folderAdapter.getData().get(i).setChecked(false);
                    }
                    targetView = (QMUIAlphaTextView) AlbumTypeActivity.this.findCachedViewById(ResIds.qtvAllCheck);
                    iconId = R.mipmap.icon_item_unck;
                }
                // getBoundedDrawable is needed because setCompoundDrawables draws using the
                // drawable's own bounds, which a freshly loaded drawable does not have set.
                targetView.setCompoundDrawables(null, null, AlbumTypeActivity.this.getBoundedDrawable(iconId), null);
                AlbumTypeActivity.this.folderAdapter.notifyDataSetChanged();
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ResIds.ibAddxc)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With no albums yet, onAdClosed is called directly, so the first album is created
                // without an ad. For example, with 0 items the name dialog opens at once; with 1
                // or more an ad is shown first.
                AlbumTypeActivity.this.pendingAction = 0;
                if (AlbumTypeActivity.this.folderAdapter.getItemCount() < 1) {
                    AlbumTypeActivity.this.onAdClosed();
                } else {
                    AlbumTypeActivity.this.showAd();
                }
            }
        });
        ((QMUIAlphaTextView) findCachedViewById(ResIds.qtvDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlbumTypeActivity.this.confirmDeleteFolders();
            }
        });
        ((TextView) findCachedViewById(ResIds.tvTabPic)).setOnClickListener(new View.OnClickListener() {
            // Switches to the picture tab by changing the text colours and indicator images,
            // hiding the album grid and add-album button, and showing the picture grid and
            // add-image button.
            @Override
            public final void onClick(View view) {
                ((TextView) AlbumTypeActivity.this.findCachedViewById(ResIds.tvTabPic)).setTextColor(Color.parseColor("#D449FF"));
                ((TextView) AlbumTypeActivity.this.findCachedViewById(ResIds.tvTabAlbum)).setTextColor(Color.parseColor("#99000000"));
                ImageView imageView = (ImageView) AlbumTypeActivity.this.findCachedViewById(ResIds.iv1);
                imageView.setVisibility(View.VISIBLE);
                ImageView imageView2 = (ImageView) AlbumTypeActivity.this.findCachedViewById(ResIds.iv2);
                imageView2.setVisibility(View.GONE);
                // Set before refreshEditMode so that the refresh applies picEditMode to the
                // picture views, not album mode.
                AlbumTypeActivity.this.picTabSelected = true;
                RecyclerView recyclerView3 = (RecyclerView) AlbumTypeActivity.this.findCachedViewById(ResIds.rvAlbum);
                recyclerView3.setVisibility(View.GONE);
                QMUIAlphaImageButton addImgButton = (QMUIAlphaImageButton) AlbumTypeActivity.this.findCachedViewById(ResIds.ibAddimg);
                addImgButton.setVisibility(View.VISIBLE);
                QMUIAlphaImageButton addFolderButton = (QMUIAlphaImageButton) AlbumTypeActivity.this.findCachedViewById(ResIds.ibAddxc);
                addFolderButton.setVisibility(View.GONE);
                RecyclerView recyclerView4 = (RecyclerView) AlbumTypeActivity.this.findCachedViewById(ResIds.recyclerAlbum);
                recyclerView4.setVisibility(View.VISIBLE);
                AlbumTypeActivity.this.refreshEditMode();
                ConstraintLayout constraintLayout = (ConstraintLayout) AlbumTypeActivity.this.findCachedViewById(ResIds.llBottom);
                // picTabSelected is true at this point, so the album bottom bar is hidden.
                constraintLayout.setVisibility(AlbumTypeActivity.this.picTabSelected ? View.GONE : View.VISIBLE);
            }
        });
        ((TextView) findCachedViewById(ResIds.tvTabAlbum)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((TextView) AlbumTypeActivity.this.findCachedViewById(ResIds.tvTabAlbum)).setTextColor(Color.parseColor("#D449FF"));
                ((TextView) AlbumTypeActivity.this.findCachedViewById(ResIds.tvTabPic)).setTextColor(Color.parseColor("#99000000"));
                ImageView imageView = (ImageView) AlbumTypeActivity.this.findCachedViewById(ResIds.iv2);
                imageView.setVisibility(View.VISIBLE);
                ImageView imageView2 = (ImageView) AlbumTypeActivity.this.findCachedViewById(ResIds.iv1);
                imageView2.setVisibility(View.GONE);
                RecyclerView recyclerView3 = (RecyclerView) AlbumTypeActivity.this.findCachedViewById(ResIds.rvAlbum);
                recyclerView3.setVisibility(View.VISIBLE);
                QMUIAlphaImageButton addImgButton = (QMUIAlphaImageButton) AlbumTypeActivity.this.findCachedViewById(ResIds.ibAddimg);
                addImgButton.setVisibility(View.GONE);
                QMUIAlphaImageButton addFolderButton = (QMUIAlphaImageButton) AlbumTypeActivity.this.findCachedViewById(ResIds.ibAddxc);
                addFolderButton.setVisibility(View.VISIBLE);
                RecyclerView recyclerView4 = (RecyclerView) AlbumTypeActivity.this.findCachedViewById(ResIds.recyclerAlbum);
                recyclerView4.setVisibility(View.GONE);
                // Cleared before refreshEditMode so the refresh applies album mode.
                AlbumTypeActivity.this.picTabSelected = false;
                AlbumTypeActivity.this.refreshEditMode();
                ConstraintLayout constraintLayout = (ConstraintLayout) AlbumTypeActivity.this.findCachedViewById(ResIds.llpicBottom);
                // picTabSelected is false here, so the picture bottom bar is hidden.
                constraintLayout.setVisibility(!AlbumTypeActivity.this.picTabSelected ? View.GONE : View.VISIBLE);
            }
        });
        initPicList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-lists the default directory each time the activity resumes, so files added or removed
        // while it was in the background appear in the picture grid.
        loadDefaultAlbum();
    }

    // Lists the ".m" files of the default album on a worker thread
    private final void loadDefaultAlbum() {
        // Filled only by the worker thread, then handed to the adapter inside the posted UI
        // runnable, after the worker has finished writing to it.
        final ArrayList<String> paths = new ArrayList<>();
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                App appContext = App.getInstance();
                String dir = appContext.getImgPath() + "/默认";
                // The directory is created first so a fresh install lists an existing, empty
                // folder. File.list returns null when the path is not a readable directory, which
                // the null check below handles.
                FileUtils.createFolder(dir);
                String[] names = new File(dir).list();
                if (names != null) {
                    for (String name : names) {
                        // Only names ending in ".m" are shown. The copy step in the picker
                        // callback adds exactly this suffix to each picked file.
                        if (name.endsWith(".m")) {
                            paths.add(dir + "/" + name);
                        }
                    }
                }
                AlbumTypeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        QMUIAlphaImageButton addImgButton = (QMUIAlphaImageButton) AlbumTypeActivity.this.findCachedViewById(ResIds.ibAddimg);
                        addImgButton.setVisibility(View.VISIBLE);
                        AlbumTypeActivity.this.picAdapter.setList(paths);
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    @Override
    protected void doOnBackPressed() {
        // Back first leaves the current tab's edit mode. On the album tab this is judged by the
        // adapter's select mode, which the all-check click can also turn on. Only when the tab is
        // not in edit mode does back go to the base behaviour.
        if (this.picTabSelected ? this.picEditMode : this.folderAdapter.isSelectMode()) {
            if (this.picTabSelected) {
                this.picEditMode = !this.picEditMode;
                refreshPicEditMode();
                return;
            }
            this.folderEditMode = !this.folderEditMode;
            refreshFolderEditMode();
            return;
        }
        super.doOnBackPressed();
    }

    /**
     * Applies folderEditMode. Leaving edit mode unchecks every album, hides the album bottom bar,
     * shows the add-album button again and resets the all-check icon. Entering edit mode hides the
     * add button and shows the bar with the all-check and delete actions.
     */
    private final void refreshFolderEditMode() {
        this.folderAdapter.setSelectMode(this.folderEditMode);
        if (!this.folderEditMode) {
            QMUIAlphaImageButton button = this.editButton;
            if (button != null) {
                button.setImageResource(R.mipmap.edit_xc);
            }
            this.folderAdapter.setSelectMode(false);
            int size = this.folderAdapter.getData().size();
            for (int i = 0; i < size; i++) {
                this.folderAdapter.getData().get(i).setChecked(false);
            }
            this.folderAdapter.notifyDataSetChanged();
            ConstraintLayout bottomLayout = (ConstraintLayout) findCachedViewById(ResIds.llBottom);
            bottomLayout.setVisibility(View.GONE);
            QMUIAlphaImageButton addFolderButton = (QMUIAlphaImageButton) findCachedViewById(ResIds.ibAddxc);
            addFolderButton.setVisibility(View.VISIBLE);
            QMUIAlphaTextView allCheckView = (QMUIAlphaTextView) findCachedViewById(ResIds.qtvAllCheck);
            allCheckView.setCompoundDrawables(null, null, getBoundedDrawable(R.mipmap.icon_item_unck), null);
            return;
        }
        QMUIAlphaImageButton button = this.editButton;
        if (button != null) {
            button.setImageResource(R.mipmap.icon_cancel_edit);
        }
        this.folderAdapter.setSelectMode(true);
        this.folderAdapter.notifyDataSetChanged();
        QMUIAlphaImageButton addFolderButton = (QMUIAlphaImageButton) findCachedViewById(ResIds.ibAddxc);
        addFolderButton.setVisibility(View.GONE);
        ConstraintLayout bottomLayout = (ConstraintLayout) findCachedViewById(ResIds.llBottom);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the picture grid, its tap and all-check listeners, the picker launcher and the add
     * and delete buttons, then loads the default directory.
     */
    private final void initPicList() {
        this.picAdapter = new AlbumAdapter();
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(ResIds.recyclerAlbum);
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(ResIds.recyclerAlbum);
        recyclerView2.setAdapter(this.picAdapter);
        this.picAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public final void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // In selectable mode the checked map, keyed by file path, records each selection.
                // A first tap on a path stores TRUE, a second tap flips it to FALSE, and so on.
                // The whole visible range is redrawn after each tap.
                if (AlbumTypeActivity.this.picAdapter.isSelectable()) {
                    String item = AlbumTypeActivity.this.picAdapter.getItem(position);
                    Boolean checked = AlbumTypeActivity.this.picAdapter.getCheckedMap().get(item);
                    if (checked != null) {
                        AlbumTypeActivity.this.picAdapter.getCheckedMap().put(item, !checked);
                    } else {
                        AlbumTypeActivity.this.picAdapter.getCheckedMap().put(item, Boolean.TRUE);
                    }
                    AlbumTypeActivity.this.picAdapter.notifyItemRangeChanged(0, AlbumTypeActivity.this.picAdapter.getItemCount());
                    return;
                }
                // Outside selection mode a tap opens the preview with a copy of the current path
                // list and the tapped position.
                ImgPreviewActivity.Companion.launch(AlbumTypeActivity.this, new ArrayList<>(AlbumTypeActivity.this.picAdapter.getData()), position);
            }
        });
        ((QMUIAlphaTextView) findCachedViewById(ResIds.qtvpicAllCheck)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QMUIAlphaTextView allCheckView = (QMUIAlphaTextView) AlbumTypeActivity.this.findCachedViewById(ResIds.qtvpicAllCheck);
                QMUIAlphaTextView allCheckView2 = (QMUIAlphaTextView) AlbumTypeActivity.this.findCachedViewById(ResIds.qtvpicAllCheck);
                allCheckView.setSelected(!allCheckView2.isSelected());
                QMUIAlphaTextView allCheckView3 = (QMUIAlphaTextView) AlbumTypeActivity.this.findCachedViewById(ResIds.qtvpicAllCheck);
                int iconId;
                if (allCheckView3.isSelected()) {
                    // Selecting all puts TRUE for every listed path. Deselecting clears the map,
                    // which tap handling and deletion both read as unchecked.
                    for (String path : AlbumTypeActivity.this.picAdapter.getData()) {
                        AlbumTypeActivity.this.picAdapter.getCheckedMap().put(path, Boolean.TRUE);
                    }
                    iconId = R.mipmap.icon_item_ck;
                } else {
                    AlbumTypeActivity.this.picAdapter.getCheckedMap().clear();
                    iconId = R.mipmap.icon_item_unck;
                }
                ((QMUIAlphaTextView) AlbumTypeActivity.this.findCachedViewById(ResIds.qtvpicAllCheck))
                        .setCompoundDrawables(null, null, AlbumTypeActivity.this.getBoundedDrawable(iconId), null);
                AlbumTypeActivity.this.picAdapter.notifyDataSetChanged();
            }
        });
        // Preferences store that keeps a running total of images added through the picker.
        this.spUtils = new SharedPreferencesUtils(this.context, "RecordCount");
        ActivityResultLauncher<MediaPickerParameter> launcher = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult mediaPickerResult) {
                // The rest runs only when the picker returned a selection. A cancelled picker
                // leaves both the directory and the counter unchanged.
                if (mediaPickerResult.isPicker()) {
                    // Adds this batch to the stored total. For example, a stored 3 plus 4 picked
                    // items saves 7.
                    int count = AlbumTypeActivity.this.spUtils.getValue("addImgCount", 0) + mediaPickerResult.size();
                    AlbumTypeActivity.this.spUtils.putValue("addImgCount", count);
                    AlbumTypeActivity.this.showLoading("正在添加");
                    ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            App appContext = App.getInstance();
                            String dir = appContext.getImgPath() + "/默认";
                            FileUtils.createFolder(dir);
                            for (MediaModel mediaModel : mediaPickerResult.getData()) {
                                // Each picked file is copied as its original name plus ".m". This
                                // is the suffix the listing code filters on.
                                FileUtils.copyFile(mediaModel.getPath(), dir + "/" + mediaModel.getName() + ".m");
                            }
                            ArrayList<String> paths = new ArrayList<>();
                            // The directory is listed again after copying, so the grid shows
                            // earlier files together with the new ones.
                            String[] names = new File(dir).list();
                            if (names != null) {
                                for (String name : names) {
                                    if (name.endsWith(".m")) {
                                        paths.add(dir + "/" + name);
                                    }
                                }
                            }
                            AlbumTypeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // The loading dialog shown before the worker started is
                                    // dismissed on the UI thread, together with the list update.
                                    AlbumTypeActivity.this.dismissLoadingDialog();
                                    AlbumTypeActivity.this.picAdapter.setList(paths);
                                }
                            });
                            return Unit.INSTANCE;
                        }
                    });
                }
            }
        });
        this.pickerLauncher = launcher;
        this.picAdapter.setEmptyView(R.layout.img_ept);
        ((QMUIAlphaTextView) findCachedViewById(ResIds.qtvpicDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AlbumTypeActivity.this.confirmDeletePics();
            }
        });
        ((QMUIAlphaImageButton) findCachedViewById(ResIds.ibAddimg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Below 10 pictures, the picker opens directly and is limited to the free slots up
                // to 10. For example, with 7 pictures the picker allows 3. At 10 or more, action 2
                // is queued and an ad is shown, and onAdClosed then opens the picker with a limit
                // of 50.
                if (AlbumTypeActivity.this.picAdapter.getItemCount() < 10) {
                    AlbumTypeActivity.this.pendingAction = 2;
                    AlbumTypeActivity.this.pickerLauncher.launch(new MediaPickerParameter().max(10 - AlbumTypeActivity.this.picAdapter.getItemCount()));
                    return;
                }
                AlbumTypeActivity.this.pendingAction = 2;
                AlbumTypeActivity.this.showAd();
            }
        });
        loadDefaultAlbum();
    }

    /**
     * Applies picEditMode. Leaving edit mode turns off selection, shows the add-image button,
     * hides the picture bottom bar, clears all checks and resets the all-check icon. Entering edit
     * mode does the reverse, but keeps any existing checks.
     */
    private final void refreshPicEditMode() {
        if (!this.picEditMode) {
            QMUIAlphaImageButton button = this.editButton;
            if (button != null) {
                button.setImageResource(R.mipmap.icon_edit);
            }
            this.picAdapter.setSelectable(false);
            this.picAdapter.notifyDataSetChanged();
            QMUIAlphaImageButton addImgButton = (QMUIAlphaImageButton) findCachedViewById(ResIds.ibAddimg);
            addImgButton.setVisibility(View.VISIBLE);
            ConstraintLayout bottomLayout = (ConstraintLayout) findCachedViewById(ResIds.llpicBottom);
            bottomLayout.setVisibility(View.GONE);
            this.picAdapter.getCheckedMap().clear();
            QMUIAlphaTextView allCheckView = (QMUIAlphaTextView) findCachedViewById(ResIds.qtvpicAllCheck);
            allCheckView.setCompoundDrawables(null, null, getBoundedDrawable(R.mipmap.icon_item_unck), null);
            return;
        }
        QMUIAlphaImageButton button = this.editButton;
        if (button != null) {
            button.setImageResource(R.mipmap.icon_cancel_edit);
        }
        this.picAdapter.setSelectable(true);
        this.picAdapter.notifyDataSetChanged();
        QMUIAlphaImageButton addImgButton = (QMUIAlphaImageButton) findCachedViewById(ResIds.ibAddimg);
        addImgButton.setVisibility(View.GONE);
        ConstraintLayout bottomLayout = (ConstraintLayout) findCachedViewById(ResIds.llpicBottom);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads a drawable and sets its bounds to its minimum size, so it can be passed to
     * setCompoundDrawables. It returns null if ContextCompat finds no drawable, and
     * setCompoundDrawables accepts null.
     */
    private final Drawable getBoundedDrawable(int i) {
        Drawable drawable = ContextCompat.getDrawable(this, i);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }

    /**
     * Asks for a name, then looks up matching FolderModel rows on a worker thread. On the UI
     * thread it either shows a toast when the name already exists, or saves a new record and
     * appends it to the grid. The appended model is not given an image count or cover; the next
     * loadFolders call fills those in.
     */
    private final void showCreateFolderDialog() {
        new InputDialog(this, "新建建相册名称", "请输入你要新建相册的名称").setListener(new InputDialog.Listener() {
            @Override
            public final void onSure(final String name) {
                ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        final List<FolderModel> records = LitePal.where("name=?", name).find(FolderModel.class);
                        AlbumTypeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                if (!records.isEmpty()) {
                                    Toast toast = Toast.makeText(AlbumTypeActivity.this, "相册已存在！", Toast.LENGTH_SHORT);
                                    toast.show();
                                    return;
                                }
                                FolderModel folderModel = new FolderModel();
                                folderModel.setName(name);
                                folderModel.save();
                                AlbumTypeActivity.this.folderAdapter.addData(folderModel);
                            }
                        });
                        return Unit.INSTANCE;
                    }
                });
            }
        }).show();
    }

    private final void confirmDeleteFolders() {
        // Gathers the albums whose checked flag is set. With none checked, a toast is shown and no
        // dialog opens.
        final ArrayList<FolderModel> selected = new ArrayList<>();
        for (FolderModel model : this.folderAdapter.getData()) {
            if (model.isChecked()) {
                selected.add(model);
            }
        }
        if (selected.size() == 0) {
            Toast toast = Toast.makeText(this, "请选择需要删除的相册~", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this.context);
        builder.setMessage("是否要删除选择的相册？");
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                // For each selected album, deletes its database row and every entry that File.list
                // returns for its directory. Only those entries are passed to deleteFile, not the
                // directory path itself.
                dialog.dismiss();
                for (FolderModel folderModel : selected) {
                    folderModel.delete();
                    App appContext = App.getInstance();
                    String dir = appContext.getImgPath() + "/" + folderModel.getName();
                    String[] names = new File(dir).list();
                    if (names != null) {
                        for (String name : names) {
                            FileUtils.deleteFile(dir + "/" + name);
                        }
                    }
                }
                // The grid is rebuilt from the database instead of removing items from the adapter
                // one by one, so the remaining albums' counts and covers are recomputed too.
                AlbumTypeActivity.this.loadFolders();
            }
        });
        builder.show();
    }

    private final void confirmDeletePics() {
        // Needs at least one TRUE value in the checked map. Entries flipped back to FALSE by a
        // second tap do not count.
        if (!this.picAdapter.getCheckedMap().containsValue(Boolean.TRUE)) {
            Toast toast = Toast.makeText(this, "请选择需要删除的图片~", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this.context);
        builder.setMessage("是否要删除选中的图片？");
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                // Deletes each checked file and removes its path from the adapter. The checked map
                // itself is not changed while this loop iterates over it.
                for (Map.Entry<String, Boolean> entry : AlbumTypeActivity.this.picAdapter.getCheckedMap().entrySet()) {
                    String key = entry.getKey();
                    if (entry.getValue().booleanValue()) {
                        FileUtils.deleteFile(key);
                        AlbumTypeActivity.this.picAdapter.remove(key);
                    }
                }
                QMUITopBarLayout topBarLayout = (QMUITopBarLayout) AlbumTypeActivity.this.findCachedViewById(ResIds.topBarLayoutId);
                AlbumTypeActivity.this.showWarningTip(topBarLayout, "删除成功");
                // picEditMode is true at this point on the picture tab, so this back step leaves
                // edit mode. That also clears the checked map and restores the add-image button.
                AlbumTypeActivity.this.doOnBackPressed();
            }
        });
        builder.show();
    }

    // Loads the saved albums and counts their ".m" images on a worker thread
    private final void loadFolders() {
        ThreadsKt.thread(true, false, null, null, -1, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Reads every FolderModel row and, for each one, counts the ".m" files in the
                // directory named after it under the image root.
                final List<FolderModel> data = LitePal.findAll(FolderModel.class);
                App appContext = App.getInstance();
                String root = appContext.getImgPath();
                int i = 0;
                for (FolderModel folderModel : data) {
                    String[] names = new File(root + "/" + folderModel.getName()).list();
                    int imgCount = 0;
                    if (names != null) {
                        for (String name : names) {
                            if (name.endsWith(".m")) {
                                // An album with an empty image path takes the first ".m" file
                                // found as its cover. File.list gives no guaranteed order, so
                                // which file that is depends on the file system.
                                if (folderModel.getImg().length() == 0) {
                                    folderModel.setImg(root + "/" + folderModel.getName() + "/" + name);
                                }
                                imgCount++;
                            }
                        }
                    }
                    // i tracks the loop position, so data.get(i) is the same object as
                    // folderModel. A directory that cannot be listed gives a count of 0.
                    data.get(i).setImgCount(imgCount);
                    i++;
                }
                AlbumTypeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // The adapter receives the whole list at once on the UI thread, replacing
                        // the previous list.
                        AlbumTypeActivity.this.folderAdapter.setList(data);
                    }
                });
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Sends the refresh to whichever tab is active. Both tab-click listeners call it after setting
     * picTabSelected, so each tab's own edit flag is applied when it is shown.
     */
    private final void refreshEditMode() {
        if (this.picTabSelected) {
            refreshPicEditMode();
        } else {
            refreshFolderEditMode();
        }
    }
}
