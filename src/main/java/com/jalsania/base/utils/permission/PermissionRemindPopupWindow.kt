/*
 * A full-width popup with no background drawable that shows the given title and body text and
 * allows outside touches, with two buttons: one only dismisses it, and the other dismisses it and
 * then opens this app's details page in system settings through AppUtils.
 */
package com.jalsania.base.utils.permission

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import com.blankj.utilcode.util.AppUtils
import com.jalsania.base.databinding.FwDialogPermissionRemindBinding
import com.jalsania.base.extension.click

class PermissionRemindPopupWindow constructor(context: Context,title: String,content:String) : PopupWindow(context) {
    var binding = FwDialogPermissionRemindBinding.inflate(LayoutInflater.from(context))

    init {
        contentView = binding.root
        setBackgroundDrawable(null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        binding.tvTitle.text = title
        binding.tvContent.text = content
        isOutsideTouchable = true
        binding.btnClose.click {
            dismiss()
        }
        binding.btnSetting.click {
            dismiss()
            AppUtils.launchAppDetailsSettings()
        }
    }
}
