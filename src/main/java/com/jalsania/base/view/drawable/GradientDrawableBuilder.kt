/*
 * Holds optional GradientDrawable settings as nullable properties, and build copies onto a new
 * GradientDrawable only those that are set. Shape, gradient type and gradient center start with
 * defaults, so they are applied unless set to null.
 */
package com.jalsania.base.view.drawable

import android.graphics.drawable.GradientDrawable

class GradientDrawableBuilder {

    var shapeType: Int? = GradientDrawable.RECTANGLE

    var solidColor: Int? = null

    var width: Int? = null

    var height: Int? = null

    var cornerRadius: Float? = null

    var cornerRadii: FloatArray? = null

    var strokeColor: Int? = null

    var strokeWidth: Int? = null

    var strokeDashGap: Float? = null

    var strokeDashWidth: Float? = null

    var gradientType: Int? = GradientDrawable.LINEAR_GRADIENT

    var gradientAngle: GradientDrawable.Orientation? = null

    var gradientColors: IntArray? = null

    var gradientRadius: Float? = null

    var gradientCenterX: Float? = 0.5f

    var gradientCenterY: Float? = 0.5f


    fun build(): GradientDrawable {
        return GradientDrawable().apply {
            shapeType?.run { shape = this }
            val width = this@GradientDrawableBuilder.width
            val height = this@GradientDrawableBuilder.height
            // Size is set only when both width and height are given; one alone is ignored.
            if (width != null && height != null) setSize(width, height)
            solidColor?.run { setColor(this) }
            // Qualified with the builder label so the builder's value is read, not the drawable's
            // own cornerRadius inside apply.
            this@GradientDrawableBuilder.cornerRadius?.run { setCornerRadius(this) }
            // Runs after setCornerRadius, so when both are set this per-corner array is the last
            // corner setting applied.
            this@GradientDrawableBuilder.cornerRadii?.run { setCornerRadii(this) }
            val strokeColor = this@GradientDrawableBuilder.strokeColor
            val strokeWidth = this@GradientDrawableBuilder.strokeWidth
            // A stroke is drawn only when both color and width are set; a missing dash width or
            // gap becomes 0f, which gives a solid line.
            if (strokeColor != null && strokeWidth != null) setStroke(
                strokeWidth,
                strokeColor,
                strokeDashWidth ?: 0f,
                strokeDashGap ?: 0f
            )
            this@GradientDrawableBuilder.gradientType?.run { setGradientType(this) }
            gradientAngle?.run { orientation = this }
            gradientColors?.run { colors = this }
            this@GradientDrawableBuilder.gradientRadius?.run { setGradientRadius(this) }
            // The center is always applied, falling back to 0.5f, the middle, even when the
            // properties were set to null.
            setGradientCenter(
                this@GradientDrawableBuilder.gradientCenterX ?: 0.5f,
                this@GradientDrawableBuilder.gradientCenterY ?: 0.5f
            )
        }
    }
}
