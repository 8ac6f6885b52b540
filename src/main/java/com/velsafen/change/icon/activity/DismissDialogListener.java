/*
 * A shared, stateless dialog action that only dismisses its dialog; AlbumListActivity uses it as
 * the cancel action of the delete dialog.
 */
package com.velsafen.change.icon.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissDialogListener implements QMUIDialogAction.ActionListener {
    public static final DismissDialogListener instance;

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }

    static {
        instance = new DismissDialogListener();
    }
}
