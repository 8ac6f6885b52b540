/*
 * Stand-in for QMUI's arch QMUIActivity (com.qmuiteam:arch is not served): an AppCompatActivity
 * whose back press goes through doOnBackPressed(), the hook the app's screens override.
 */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public class QMUIActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
