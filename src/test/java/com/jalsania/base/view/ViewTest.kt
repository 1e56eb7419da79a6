/*
 * Robolectric tests of BaseListAdapter, the setBackground binding adapter and the state-list
 * builders. Row and RowAdapter give the adapter its rules: the same id means the same item, and
 * the same text means the same contents. A Row flag can mark content as changed outside those
 * rules, and every bind records the text it wrote. The list test submits two lists and checks
 * which rows were rebound. The drawable test reads the built GradientDrawable back through its
 * shadow, and the builder test checks which item each state selects.
 */
package com.jalsania.base.view

import android.R.attr.state_enabled
import android.R.attr.state_pressed
import android.graphics.Color.*
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalsania.base.*
import com.jalsania.base.databinding.FwDialogPermissionDescriptionBinding as RowBinding
import com.jalsania.base.extension.BindingViewHolder
import com.jalsania.base.view.drawable.*
import com.jalsania.base.view.recycleview.BaseListAdapter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowGradientDrawable

/**
 * changed forces a rebind of an item whose text is unchanged; resetContentChanged is how the
 * adapter clears it.
 */
class Row(val id: Int, val text: String, var changed: Boolean = false) : BaseListAdapter.BaseListAdapterData {
    override fun hasContentChanged() = changed
    override fun resetContentChanged() { changed = false }
}

class RowAdapter : BaseListAdapter<Row, RowBinding>() {
    /**
     * Texts bound since the last clear. Because this is a set, a repeated bind of the same text
     * counts once.
     */
    val bound = mutableSetOf<String>()
    override fun areItemsTheSame(oldItem: Row, newItem: Row) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: Row, newItem: Row) = oldItem.text == newItem.text
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BindingViewHolder(RowBinding.inflate(LayoutInflater.from(parent.context)))
    override fun onBindViewHolder(holder: BindingViewHolder<RowBinding>, position: Int) {
        holder.binding.tvTitle.text = getItem(position).text.also { bound += it }
    }
}

@RunWith(RobolectricTestRunner::class)
class ViewTest {

    @Test
    fun submitListDiffsByTheSubclassRulesAndRebindsFlaggedItems() {
        val activity = newActivity()
        val adapter = RowAdapter()
        activity.setContentView(RecyclerView(activity).also { it.layoutManager = LinearLayoutManager(activity); it.adapter = adapter })
        val flagged = Row(1, "a")
        adapter.submitList(listOf(flagged, Row(2, "b"), Row(3, "c"), Row(5, "e")))
        idle()
        // Binds from the first list are discarded, so only rebinds from the second submission
        // remain.
        adapter.bound.clear()
        flagged.changed = true
        var committed = false
        // Compared with the first list: row 1 keeps its text but is flagged, 2 is removed, 3
        // changes from c to C, 4 is new and 5 is unchanged. The expected rebinds are a, from the
        // flag, and C and d, from the diff.
        adapter.submitList(listOf(flagged, Row(3, "C"), Row(4, "d"), Row(5, "e"))) { committed = true }
        // The diff completes asynchronously, so the test polls up to 1000 times, 5 ms apart,
        // idling the looper until the commit callback sets committed.
        repeat(1000) { if (!committed) { Thread.sleep(5); idle() } }
        // After the rebind, the flagged row's changed flag should be back to false.
        assertEquals(listOf(setOf("a", "C", "d"), false), listOf(adapter.bound, flagged.changed))
    }

    @Test
    fun bindingAdapterBuildsShapeColourClockwiseCornersAndStroke() {
        val view = newActivity().window.decorView
        setBackground(view, GradientDrawable.OVAL, RED, 9f, 1f, 2f, 3f, 4f, BLUE, 2.7f, null, null, null, null, null, null, null, null)
        val drawable = view.background as GradientDrawable
        val stroke = Shadow.extract<ShadowGradientDrawable>(drawable)
        // The stroke width passed as 2.7 is read back as the int 2.
        assertEquals(listOf(GradientDrawable.OVAL, RED, 2, BLUE),
            listOf(drawable.shape, drawable.color!!.defaultColor, stroke.strokeWidth, stroke.strokeColor))
        // GradientDrawable's array runs top-left, top-right, bottom-right, bottom-left, each as an
        // x,y pair. The corner values 1, 2, 3, 4 land as 1, 2, 4, 3, so the third one passed
        // becomes bottom-left and the fourth bottom-right.
        assertArrayEquals(floatArrayOf(1f, 1f, 2f, 2f, 4f, 4f, 3f, 3f), drawable.cornerRadii, 0f)
    }

    @Test
    fun stateBuildersMatchStatesInOrderAndDropColourlessItems() {
        // Items are matched in the order given, so the state-less item placed last serves as the
        // fallback.
        val drawable = stateListDrawableBuild {
            drawableItem { drawable = ColorDrawable(RED); state = intArrayOf(state_pressed) }
            drawableItem { drawable = ColorDrawable(GRAY) }
        }
        val colors = colorStateListBuild {
            // This item has no colour, so it is dropped; otherwise state_enabled would match it
            // before reaching GRAY.
            colorItem { state = intArrayOf(state_enabled) }
            colorItem { color = RED; state = intArrayOf(state_pressed) }
            colorItem { color = GRAY }
        }
        // Pressed picks RED in both lists. Enabled falls through to GRAY in both, because the
        // colour list has no colourless item left to match.
        val picked = listOf(state_pressed, state_enabled).map {
            drawable.state = intArrayOf(it)
            (drawable.current as ColorDrawable).color to colors.getColorForState(intArrayOf(it), 0)
        }
        assertEquals(listOf(RED to RED, GRAY to GRAY), picked)
    }
}
