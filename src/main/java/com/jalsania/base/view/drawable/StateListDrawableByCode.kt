/*
 * Runs the DSL block on a fresh StateListDrawableBuilder and returns the built StateListDrawable.
 */
package com.jalsania.base.view.drawable

import android.graphics.drawable.StateListDrawable

/**
 * 动态生成 StateListDrawable的DSL
 */
fun stateListDrawableBuild(block: (StateListDrawableBuilder.() -> Unit)): StateListDrawable {
    val builder = StateListDrawableBuilder()
    builder.block()
    return builder.build()
}
