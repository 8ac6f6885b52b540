/*
 * A dialog that asks for a theme name and passes it to a caller-supplied listener when the confirm
 * button is pressed, while the cancel button only dismisses it. onCreate inflates the layout,
 * looks up the views, clears the name field and wires the two buttons. show() clears the field
 * again, so each reopening starts empty.
 */
package com.velsafen.change.icon.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velsafen.change.icon.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

/**
 * 添加主题弹出框
 */
public class AddThemeDialog extends Dialog {

    // 取消按钮
    private QMUIAlphaImageButton mCancel;
    // 确定按钮
    private QMUIAlphaImageButton mSure;
    // 主题名称
    private EditText mThemeName;
    // 添加取消事件接口
    private OnClickBottomListener onClickBottomListener;

    public AddThemeDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_theme);
        // initView must run before refreshView and initEvent, because both use the view fields it
        // assigns and would otherwise hit null.
        initView();
        refreshView();
        initEvent();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mCancel.setOnClickListener(this::onCancelClick);
        mSure.setOnClickListener(this::onSureButtonClick);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Confirm does not dismiss the dialog; the listener receives the dialog so it can check the
     * name and close it itself. With no listener set, the tap does nothing.
     */
    private void onSureButtonClick(View view) {
        if (onClickBottomListener != null) {
            onClickBottomListener.onSureClick(this, mThemeName.getText().toString());
        }
    }

    /**
     * 获取控件
     */
    private void initView() {
        mThemeName = findViewById(R.id.et_add_theme);
        mCancel = findViewById(R.id.ib_add_theme_cancel);
        mSure = findViewById(R.id.ib_add_theme_sure);
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        mThemeName.setText("");
    }

    /**
     * Returns this so it can be chained before show(). The listener is read at click time, so it
     * may be set at any point before the tap.
     */
    public AddThemeDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), because the first show triggers onCreate, which assigns
        // mThemeName.
        refreshView();
    }

    // 自定义按钮点击事件接口，回调
    public interface OnClickBottomListener {
        void onSureClick(AddThemeDialog dialog, String themeName);
    }

}
