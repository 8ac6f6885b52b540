/*
 * A shared, stateless dialog action that only dismisses its dialog; its single instance is created
 * in the static initializer.
 */
package com.velsafen.change.icon.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class AlbumTypeDismissListener2 implements QMUIDialogAction.ActionListener {
    public static final AlbumTypeDismissListener2 instance ;

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }

    static {
        instance = new AlbumTypeDismissListener2();
    }
}
