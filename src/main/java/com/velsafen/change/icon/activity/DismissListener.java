/*
 * Stateless dialog action that just dismisses its dialog; one shared INSTANCE serves as the cancel
 * button of the theme delete dialog.
 */
package com.velsafen.change.icon.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissListener implements QMUIDialogAction.ActionListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
