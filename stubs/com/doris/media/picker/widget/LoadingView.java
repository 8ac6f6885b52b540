/* Replacement for the media picker's LoadingView (not served): a progress spinner, or a note asking for storage access with a button. */
package com.doris.media.picker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends FrameLayout {
    private final ProgressBar progress;
    private final LinearLayout permission;
    private final Button permissionBtn;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        permission = new LinearLayout(context);
        permission.setOrientation(LinearLayout.VERTICAL);
        permission.setGravity(Gravity.CENTER);
        TextView tip = new TextView(context);
        tip.setText("需要存储权限才能查看图片");
        permission.addView(tip);
        permissionBtn = new Button(context);
        permissionBtn.setText("去授权");
        permission.addView(permissionBtn);
        addView(permission, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        showLoading();
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        permission.setVisibility(GONE);
    }

    public void showPermission() {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        permission.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setPermissionBtnClickListener(View.OnClickListener listener) {
        permissionBtn.setOnClickListener(listener);
    }
}
