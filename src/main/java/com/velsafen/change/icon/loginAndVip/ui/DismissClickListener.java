/*
 * Dialog action listener that only dismisses the dialog it belongs to. Its one shared instance is
 * the cancel action in UserActivity's account-deletion dialog.
 */
package com.velsafen.change.icon.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissClickListener implements QMUIDialogAction.ActionListener {
    public static final DismissClickListener instance = new DismissClickListener();

    DismissClickListener() {
    }

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
