/*
 * Closes the QMUI dialog whose action was tapped, whatever the action index, using one stateless
 * shared instance.
 */
package com.velsafen.change.icon.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object CloseDialogListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
