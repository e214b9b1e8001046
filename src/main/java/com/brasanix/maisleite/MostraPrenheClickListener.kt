/*
 * Singleton dialog click listener whose handler ignores both the dialog and the pressed button.
 */
package com.brasanix.maisleite

import android.content.DialogInterface

internal object MostraPrenheClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}
