/*
 * Shows one of two bundled text assets under a matching title, picked by the "type" extra that
 * start puts on the intent.
 */
package com.velsafen.change.icon.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velsafen.change.icon.R;
import com.velsafen.change.icon.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The privacy policy (type 0) or the user agreement (type 1), read from the assets.
 */
public class PrivacyActivity extends BaseActivity {

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, PrivacyActivity.class).putExtra("type", type));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void init() {
        // A missing extra reads as 0, which shows the policy; any other number, for example 2,
        // shows the agreement.
        int type = getIntent().getIntExtra("type", 0);
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle(type == 0 ? "隐私政策" : "用户协议");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        // try-with-resources closes the stream, and the "\\A" delimiter makes Scanner return the
        // whole file as one token. On an IOException the trace is printed and the text view keeps
        // its layout content.
        try (InputStream in = getAssets().open(type == 0 ? "privacy_policy.txt" : "user_agreement.txt")) {
            ((TextView) findViewById(R.id.tv_content)).setText(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
