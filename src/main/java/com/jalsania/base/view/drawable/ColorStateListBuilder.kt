/*
 * Collects colors with their state sets through a DSL into two parallel lists, then builds a
 * ColorStateList from them.
 */
package com.jalsania.base.view.drawable

import android.content.res.ColorStateList
import androidx.annotation.ColorInt

class ColorStateListBuilder {

    private val colors = mutableListOf<Int>()

    private val states = mutableListOf<IntArray>()

    fun build() = ColorStateList(states.toTypedArray(), colors.toIntArray())

    fun colorItem(block: (ColorItem.() -> Unit)) {
        val item = ColorItem().apply(block)
        // A null color drops the whole item, state included, so both lists keep the same length
        // and index i pairs them.
        item.color?.run {
            colors.add(this)
            states.add(item.state)
        }
    }

    class ColorItem {

        @ColorInt
        var color: Int? = null

        var state = intArrayOf()

    }
}
