/*
 * Shows a full-width dialog with a title, one text field and cancel and confirm buttons, and
 * passes the entered text to a Listener. The constructors only store text. The views are looked up
 * and filled in onCreate, which runs when the dialog is first shown. setListener can be called
 * before or after show, as long as it comes before the confirm tap.
 */
package com.velsafen.change.icon.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velsafen.change.icon.R;

public class InputDialog extends Dialog {

    private final String mTitle;
    private final String mHint;
    private String mContent;
    private Listener listener;

    public InputDialog(Context context, String title, String hint) {
        super(context, R.style.CustomDialog);
        mTitle = title;
        mHint = hint;
    }

    /**
     * content pre-fills the field; the three-argument constructor leaves it null, which initView
     * treats like empty text.
     */
    public InputDialog(Context context, String title, String hint, String content) {
        super(context, R.style.CustomDialog);
        mTitle = title;
        mHint = hint;
        mContent = content;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onSureClick(EditText editText, View view) {
        String value = editText.getText().toString();
        // Empty input keeps the dialog open and shows the hint text as the toast message, so the
        // listener never receives an empty string.
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(getContext(), mHint, Toast.LENGTH_SHORT).show();
            return;
        }
        dismiss();
        if (listener != null) {
            listener.onSure(value);
        }
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        EditText etContent = findViewById(R.id.et_content);
        tvTitle.setText(mTitle);
        etContent.setHint(mHint);
        if (!TextUtils.isEmpty(mContent)) {
            etContent.setText(mContent);
        }
        // The view with id qib4 only dismisses, without calling the listener.
        findViewById(R.id.qib4).setOnClickListener(v -> onCancelClick(v));
        findViewById(R.id.qtv_sure).setOnClickListener(v -> onSureClick(etContent, v));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        initView();
    }

    public InputDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public interface Listener {
        void onSure(String content);
    }
}
