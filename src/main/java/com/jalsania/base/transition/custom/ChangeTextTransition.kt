/*
 * Defines a transition that grows or shrinks a TextView's text and shifts its colour, reading the
 * values from the ShareElementInfoData in the view's tag instead of from the live view. TextData
 * is the clz used with that data: each update call copies the view's pixel text size and current
 * colour into its Bundle. The capture methods pick the from or to data by isEnter, and
 * createAnimator then builds two animators played together.
 */
package com.jalsania.base.transition.custom

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.transition.Transition
import android.transition.TransitionValues
import android.util.Property
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalsania.base.transition.ShareElementInfo
import com.jalsania.base.transition.ShareElementInfoDataUpdate

/**
 * Animates TextView size and colour between the values stored in the view's ShareElementInfoData.
 * The stored size and colour are put into transitionValues.values, so the framework creates an
 * animator only when they differ between start and end.
 */
class ChangeTextTransition : Transition {

    companion object {
        const val PROPNAME_TEXTSIZE = "ChangeTextTransition::textSize"
        const val PROPNAME_TEXTCOLOR = "ChangeTextTransition::textColor"
    }

    /**
     * Limits the transition to TextView targets, which lets createAnimator cast the end view to
     * TextView.
     */
    constructor() : super() {
        addTarget(TextView::class.java)
    }

    class TextData : ShareElementInfoDataUpdate {
        constructor() : super()

        /**
         * Restores only the properties Bundle, the single field writeToParcel stores.
         */
        constructor(parcel: Parcel) : this() {
            properties = parcel.readBundle(TextData::class.java.classLoader)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeBundle(properties)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * For any view that is not a TextView the Bundle is left as it was, so a fresh instance
         * lacks both keys and createAnimator returns null.
         */
        override fun update(view: View?) {
            when (view) {
                is TextView -> {
                    properties?.putFloat(PROPNAME_TEXTSIZE, view.textSize)
                    properties?.putInt(PROPNAME_TEXTCOLOR, view.currentTextColor)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<TextData> {
            override fun createFromParcel(parcel: Parcel): TextData {
                return TextData(parcel)
            }

            override fun newArray(size: Int): Array<TextData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Records and logs the stored start values. For an enter the start is customFromData,
     * otherwise customToData.
     */
    override fun captureStartValues(transitionValues: TransitionValues) {
        var data: Bundle? = null
        // A view without tag data, or without the chosen data object, leaves data null and records
        // nothing.
        ShareElementInfo.ShareElementInfoData.getFromView(transitionValues.view)?.let {
            if (it.isEnter == true) {
                data = it.customFromData?.properties
            } else {
                data = it.customToData?.properties
            }
        }
        data?.let {
            // Both keys are needed; a capture holding only one of them records neither.
            if (it.containsKey(PROPNAME_TEXTSIZE) && it.containsKey(PROPNAME_TEXTCOLOR)) {
                transitionValues.values[PROPNAME_TEXTSIZE] = it.get(PROPNAME_TEXTSIZE)
                transitionValues.values[PROPNAME_TEXTCOLOR] = it.get(PROPNAME_TEXTCOLOR)
                println("ChangeTextTransition start View ${transitionValues.view.hashCode()} size = ${it.get(PROPNAME_TEXTSIZE)} color = ${it.get(PROPNAME_TEXTCOLOR)}")
            }
        }
    }

    override fun captureEndValues(transitionValues: TransitionValues) {
        var data: Bundle? = null
        // Mirrors captureStartValues with the data objects swapped: an enter ends at customToData,
        // otherwise at customFromData.
        ShareElementInfo.ShareElementInfoData.getFromView(transitionValues.view)?.let {
            if (it.isEnter == true) {
                data = it.customToData?.properties
            } else {
                data = it.customFromData?.properties
            }
        }
        data?.let {
            if (it.containsKey(PROPNAME_TEXTSIZE) && it.containsKey(PROPNAME_TEXTCOLOR)) {
                transitionValues.values[PROPNAME_TEXTSIZE] = it.get(PROPNAME_TEXTSIZE)
                transitionValues.values[PROPNAME_TEXTCOLOR] = it.get(PROPNAME_TEXTCOLOR)
                println("ChangeTextTransition end View ${transitionValues.view.hashCode()} size = ${it.get(PROPNAME_TEXTSIZE)} color = ${it.get(PROPNAME_TEXTCOLOR)}")
            }
        }
    }

    override fun createAnimator(
        sceneRoot: ViewGroup, startValues: TransitionValues, endValues: TransitionValues
    ): Animator? {
        // The animation always runs from customFromData to customToData, whatever isEnter chose
        // during capture; the values in startValues and endValues are not read here.
        val data = ShareElementInfo.ShareElementInfoData.getFromView(endValues.view)
        if (data != null) {
            // All four keys must be present, so an exit that never captured fresh from data
            // through a later START gets no animator.
            if (data.customFromData?.properties?.containsKey(PROPNAME_TEXTSIZE) == true
                && data.customToData?.properties?.containsKey(PROPNAME_TEXTSIZE) == true
                && data.customFromData?.properties?.containsKey(PROPNAME_TEXTCOLOR) == true
                && data.customToData?.properties?.containsKey(PROPNAME_TEXTCOLOR) == true
            ) {
                val start_size = data.customFromData?.properties?.get(PROPNAME_TEXTSIZE) as Float?
                val end_size = data.customToData?.properties?.get(PROPNAME_TEXTSIZE) as Float?
                val start_color = data.customFromData?.properties?.get(PROPNAME_TEXTCOLOR) as Int?
                val end_color = data.customToData?.properties?.get(PROPNAME_TEXTCOLOR) as Int?
                println("ChangeTextTransition  createAnimator size:${start_size} -> ${end_size} color:${start_color} -> ${end_color}")
                if (start_size != null && end_size != null && start_color != null && end_color != null) {
                    val view = endValues.view as TextView

                    // 文本大小动画
                    val textSizeAnimator =
                        ObjectAnimator.ofFloat(view, TextSizeProperty(), start_size, end_size)

                    // 文本颜色动画
                    val textColorAnimator =
                        ObjectAnimator.ofArgb(view, TextColorProperty(), start_color, end_color)

                    // Size and colour start together on the same view, for example 42px growing to
                    // 56px while ofArgb blends each ARGB channel from the start colour to the end
                    // colour.
                    val animatorSet = AnimatorSet()
                    animatorSet.playTogether(textSizeAnimator, textColorAnimator)
                    return animatorSet
                }
            }
        }
        return null
    }

    /**
     * Gets and sets the size in pixels, the unit TextView.textSize returns and TextData stores.
     * Setting it with the default sp unit would rescale it, so 42px at density 2 and font scale 1
     * would become 84px.
     */
    private class TextSizeProperty : Property<TextView, Float>(
        Float::class.java, "textSize"
    ) {
        override fun get(view: TextView): Float {
            return view.textSize
        }

        override fun set(view: TextView, value: Float?) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, value!!)
        }
    }

    /**
     * Reads currentTextColor, the same value TextData stores, and sets a single colour, replacing
     * any colour state list on the view.
     */
    private class TextColorProperty : Property<TextView, Int>(
        Int::class.java, "textColor"
    ) {
        override fun get(view: TextView): Int {
            return view.currentTextColor
        }

        override fun set(view: TextView, value: Int?) {
            view.setTextColor(value!!)
        }
    }
}
