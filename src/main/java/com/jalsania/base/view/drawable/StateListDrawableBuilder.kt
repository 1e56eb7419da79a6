/*
 * Gathers drawable and state pairs through a DSL and adds them, in the order given, to a new
 * StateListDrawable.
 */
package com.jalsania.base.view.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

class StateListDrawableBuilder {

    private val drawableItems = mutableListOf<DrawableItem>()

    fun build(): StateListDrawable {
        return StateListDrawable().apply {
            // Order matters because StateListDrawable uses the first item whose states match, so
            // an empty state set placed first hides every later item.
            drawableItems.forEach {
                addState(it.state, it.drawable)
            }
        }
    }

    fun drawableItem(block: (DrawableItem.() -> Unit)) {
        drawableItems.add(DrawableItem().apply(block))
    }

    class DrawableItem {
        var drawable: Drawable? = null
        var state = intArrayOf()
    }

}
