/* Replacement for Anko's imageResource property (anko-sdk27, not served). */
package org.jetbrains.anko

import android.widget.ImageView

var ImageView.imageResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setImageResource(value)
