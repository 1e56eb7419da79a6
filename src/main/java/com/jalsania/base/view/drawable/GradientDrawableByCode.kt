/*
 * Offers the builder as a DSL function and as a data-binding adapter that turns bg_ attributes on
 * any View into a GradientDrawable background. With requireAll = false, data binding calls the
 * adapter when any subset of the attributes is set and passes null for the rest. Each value is
 * copied into the builder, whose build applies only what is non-null.
 */
package com.jalsania.base.view.drawable

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.databinding.BindingAdapter

/**
 * 生成GradientDrawable
 */
fun gradientDrawableBuild(block: (GradientDrawableBuilder.() -> Unit)): GradientDrawable {
    val builder = GradientDrawableBuilder()
    builder.block()
    return builder.build()
}

@BindingAdapter(
    "bg_shape_type",
    "bg_solid_color",
    "bg_radius",
    "bg_radius_left_top",
    "bg_radius_right_top",
    "bg_radius_left_bottom",
    "bg_radius_right_bottom",
    "bg_stroke_color",
    "bg_stroke_width",
    "bg_stroke_dash_gap",
    "bg_stroke_dash_width",
    "bg_gradient_type",
    "bg_gradient_angle",
    "bg_gradient_colors",
    "bg_gradient_radius",
    "bg_gradient_center_x",
    "bg_gradient_center_y",
    requireAll = false
)
fun setBackground(
    view: View,
    bgShapeType: Int?,
    bgSolidColor: Int?,
    bgRadius: Float?,
    bgRadiusLeftTop: Float?,
    bgRadiusRightTop: Float?,
    bgRadiusLeftBottom: Float?,
    bgRadiusRightBottom: Float?,
    bgStrokeColor: Int?,
    bgStrokeWidth: Float?,
    bgStrokeDashGap: Float?,
    bgStrokeDashWidth: Float?,
    bgGradientType: Int?,
    bgGradientAngle: GradientDrawable.Orientation?,
    bgGradientColors: IntArray?,
    bgGradientRadius: Float?,
    bgGradientCenterX: Float?,
    bgGradientCenterY: Float?
) {
    // Every call replaces the view's whole background with a new drawable.
    view.background = gradientDrawableBuild {
        shapeType = bgShapeType ?: GradientDrawable.RECTANGLE
        solidColor = bgSolidColor
        cornerRadius = bgRadius
        // Per-corner radii are built when any of the four corner attributes is present, and
        // missing corners become 0f. For example, bg_radius_left_top = 8 alone gives 8, 8 followed
        // by six zeros.
        if (bgRadiusLeftTop != null || bgRadiusRightTop != null || bgRadiusLeftBottom != null || bgRadiusRightBottom != null) {
            // 8个float表示四个角的半径，顺序为top-left; top-right; bottom-right; bottom-left
            cornerRadii = floatArrayOf(
                bgRadiusLeftTop ?: 0f,
                bgRadiusLeftTop ?: 0f,
                bgRadiusRightTop ?: 0f,
                bgRadiusRightTop ?: 0f,
                bgRadiusRightBottom ?: 0f,
                bgRadiusRightBottom ?: 0f,
                bgRadiusLeftBottom ?: 0f,
                bgRadiusLeftBottom ?: 0f
            )
        }
        strokeColor = bgStrokeColor
        // The float width is truncated toward zero, so 1.5 becomes a 1 pixel stroke.
        strokeWidth = bgStrokeWidth?.toInt()
        strokeDashGap = bgStrokeDashGap
        strokeDashWidth = bgStrokeDashWidth
        gradientType = bgGradientType
        gradientAngle = bgGradientAngle
        gradientColors = bgGradientColors
        gradientRadius = bgGradientRadius
        gradientCenterX = bgGradientCenterX ?: 0.5f
        gradientCenterY = bgGradientCenterY ?: 0.5f
    }
}
