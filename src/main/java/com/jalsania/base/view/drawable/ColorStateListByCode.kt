/*
 * Runs the DSL block on a fresh ColorStateListBuilder and returns the built list.
 */
package com.jalsania.base.view.drawable

import android.content.res.ColorStateList

fun colorStateListBuild(block: (ColorStateListBuilder.() -> Unit)): ColorStateList {
    val builder = ColorStateListBuilder()
    builder.block()
    return builder.build()
}
