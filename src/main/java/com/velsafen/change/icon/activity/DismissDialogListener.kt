package com.velsafen.change.icon.activity

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c

class DismissDialogListener:c.b{
    override fun a(dialog: b, index: Int) {
        dialog.dismiss()
    }
}
