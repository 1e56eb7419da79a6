/*
 * Base for per-view data that update fills from a view into the properties Bundle, and that
 * travels as a Parcelable.
 */
package com.jalsania.base.transition

import android.os.Bundle
import android.os.Parcelable
import android.view.View

abstract class ShareElementInfoDataUpdate : Parcelable {
    var properties: Bundle? = Bundle()

    abstract fun update(view: View?)
}
