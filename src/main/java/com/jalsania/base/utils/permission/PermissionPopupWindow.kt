/*
 * A full-width popup with no background drawable that shows the given title and body text and
 * allows outside touches; PermissionUtil shows it at the top of the screen while a permission
 * request is pending.
 */
package com.jalsania.base.utils.permission

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.jalsania.base.databinding.FwDialogPermissionDescriptionBinding

class PermissionPopupWindow constructor(context: Context,title: String,content:String) : PopupWindow(context) {
    var binding = FwDialogPermissionDescriptionBinding.inflate(LayoutInflater.from(context))

    init {
        contentView = binding.root
        setBackgroundDrawable(null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        binding.tvTitle.text = title
        binding.tvContent.text = content
        isOutsideTouchable = true
    }
}
