/*
 * A shared, stateless dialog action that only dismisses its dialog, reused through the single
 * static instance.
 */
package com.velsafen.change.icon.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class AlbumTypeDismissListener implements QMUIDialogAction.ActionListener {
    public static final AlbumTypeDismissListener instance = new AlbumTypeDismissListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }

}
