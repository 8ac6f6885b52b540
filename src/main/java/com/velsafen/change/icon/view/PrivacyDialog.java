/*
 * Shows a privacy consent dialog that cannot be cancelled, with two tappable titles in its message
 * that open PrivacyActivity. showPrivacy reads the boolean "first" from the "LuckyPrivacy"
 * preferences file, defaulting to true, and shows the dialog only then. Agreeing writes false
 * there. Refusing writes nothing, so the next showPrivacy call shows the dialog again. Both
 * buttons report to the listener and then dismiss.
 */
package com.velsafen.change.icon.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.velsafen.change.icon.R;
import com.velsafen.change.icon.activity.PrivacyActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

public class PrivacyDialog extends Dialog {

    //取消
    private TextView negtiveBn;

    //确定
    private QMUIAlphaImageButton positiveBn;

    private TextView messageTv;

    private final OnClickBottomListener onClickBottomListener;

    public PrivacyDialog(Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    private void onAgreeClick(View view) {
        // The flag is stored before the listener runs, so a showPrivacy call made inside
        // onPositiveClick already sees false.
        getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
        onClickBottomListener.onPositiveClick();
        this.dismiss();
    }

    private void onRefuseClick(View view) {
        onClickBottomListener.onNegtiveClick();
        this.dismiss();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(this::onAgreeClick);
        negtiveBn.setOnClickListener(this::onRefuseClick);
    }

    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        messageTv = findViewById(R.id.message);
    }

    private void refreshView() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // The span offsets below index into this exact text. 78 to 82 is 用户协议 inside the last
        // sentence's brackets, and 85 to 89 is the following 隐私政策, so any edit to the wording must
        // move them.
        spannableStringBuilder.append("(1)《隐私政策》中我们如何收集和使用您的个人信息。\n(2)《隐私政策》中我们如何共享、转让、公开披露您的个人信息。\n用户协议和隐私政策说明：\n阅读完整的《用户协议》和《隐私政策》了解详情信息内容。");
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The user agreement title passes 1 and the privacy policy title passes 0.
                PrivacyActivity.start(getContext(), 1);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 0);
            }
        };
        spannableStringBuilder.setSpan(agreementSpan, 78, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacySpan, 85, 89, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(spannableStringBuilder);

        ForegroundColorSpan agreementForeground = new ForegroundColorSpan(Color.parseColor("#31A16A"));
        ForegroundColorSpan privacyForeground = new ForegroundColorSpan(Color.parseColor("#31A16A"));
        spannableStringBuilder.setSpan(agreementForeground, 78, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(privacyForeground, 85, 89, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the ClickableSpans to their onClick; without it the
        // titles would only be coloured.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spannableStringBuilder);
    }

    /**
     * Returns true when the dialog was shown, that is, while no agreement has been stored.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener onClickBottomListener) {
        boolean first = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true);
        if (first) new PrivacyDialog(context, onClickBottomListener).show();
        return first;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Back presses and outside taps are disabled, so the dialog closes only through one of the
        // two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        initView();
        initEvent();
    }

    @Override
    public void show() {
        // refreshView must follow super.show(). The first show runs onCreate, where initView finds
        // messageTv, so an earlier call would find that field null.
        super.show();
        refreshView();
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
