/*
 * A dialog action listener that dismisses the QMUI dialog on click, whichever action index was
 * pressed.
 */
package com.velsafen.change.icon.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

class DialogDismissListener:QMUIDialogAction.ActionListener{
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
