/*
 * Ties a view to a transition name and carries per-view data about a shared element through a
 * transition. ShareElementInfoData is stored in the view's tag under R.id.share_element_info_data,
 * and transitions read it back with getFromView. Callers report each shared-element callback to
 * updateByView, which builds instances of clz and fills them from the view. The previous status
 * decides whether the current capture becomes the from data or the to data.
 */
package com.jalsania.base.transition

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.jalsania.base.R
import kotlin.jvm.JvmField

class ShareElementInfo<T : ShareElementInfoDataUpdate>(
    transitionName: String,
    view: View,
    var clz: Class<T>? = null
) {

    val view: View
        get() = mView

    /**
     * Set once in init, where the view also receives the transition name; the view getter returns
     * whatever mView holds.
     */
    var mView: View

    init {
        mView = view
        mView.transitionName = transitionName
    }

    class ShareElementInfoData<T : ShareElementInfoDataUpdate> : Parcelable {
        companion object {
            const val DATA_STATUS_CAPTURE_SNAPSHOT = "onCaptureSharedElementSnapshot"
            const val DATA_STATUS_START = "onSharedElementStart"
            const val DATA_STATUS_END = "onSharedElementEnd"
            /**
             * Returns null for a null view or when the tag holds no ShareElementInfoData.
             */
            fun getFromView(view: View?): ShareElementInfoData<*>? {
                return view?.getTag(R.id.share_element_info_data) as? ShareElementInfoData<*>
            }

            /**
             * A null receiver is ignored; passing null info clears the tag.
             */
            fun View?.saveToView(info: ShareElementInfoData<*>?) {
                this ?: return
                setTag(R.id.share_element_info_data, info)
            }

            @JvmField val CREATOR = object : Parcelable.Creator<ShareElementInfoData<ShareElementInfoDataUpdate>> {
                override fun createFromParcel(parcel: Parcel): ShareElementInfoData<ShareElementInfoDataUpdate> {
                    return ShareElementInfoData(parcel)
                }

                override fun newArray(size: Int): Array<ShareElementInfoData<ShareElementInfoDataUpdate>?> {
                    return arrayOfNulls(size)
                }
            }
        }

        var snapShot: Parcelable? = null
        var customFromData: T? = null
        var customToData: T? = null
        /**
         * Holds the capture taken at the snapshot callback until the next status shows whether it
         * is start or end data.
         */
        private var customTempData: T? = null
        var isEnter: Boolean? = null
        /**
         * Starts empty, so a first START or END call matches no branch and only sets the status.
         */
        var status: String? = ""
        var clz: Class<T>? = null

        constructor()

        constructor(snapShot: Parcelable?, clz: Class<T>?) : this() {
            this.snapShot = snapShot
            this.clz = clz
        }

        /**
         * Reads in the same order writeToParcel writes; isEnter, status and clz are not restored.
         */
        constructor(parcel: Parcel) : this() {
            snapShot = parcel.readParcelable(Parcelable::class.java.classLoader)
            customFromData = parcel.readParcelable(Parcelable::class.java.classLoader)
            customToData = parcel.readParcelable(Parcelable::class.java.classLoader)
        }

        /**
         * Example: CAPTURE then START turns the snapshot capture into the from data with isEnter
         * true, and a following END captures fresh to data. CAPTURE then END turns it into the to
         * data with isEnter false, and a later START captures fresh from data. Repeating START or
         * END matches no branch.
         */
        fun updateByView(status: String, shareElementView: View?) {
            if (clz != null) {
                // 首先捕捉的截图
                if (status == DATA_STATUS_CAPTURE_SNAPSHOT) {
                    customTempData = clz?.newInstance()?.apply {
                        update(shareElementView)
                    }
                }
                // 开始时捕捉的元素，可以用于入场过渡
                else if (this.status == DATA_STATUS_CAPTURE_SNAPSHOT
                    && status == DATA_STATUS_START
                ) {
                    customFromData = customTempData
                    isEnter = true
                }
                // 开始-结束捕捉的元素
                else if (this.status == DATA_STATUS_START
                    && status == DATA_STATUS_END
                ) {
                    customToData = clz?.newInstance()?.apply {
                        update(shareElementView)
                    }
                }
                // 直接捕捉的结束的元素，即没有开始元素
                else if (this.status == DATA_STATUS_CAPTURE_SNAPSHOT
                    && status == DATA_STATUS_END
                ) {
                    customToData = customTempData
                    isEnter = false
                }
                // 结束之后再次开始时捕捉的元素
                else if (this.status == DATA_STATUS_END
                    && status == DATA_STATUS_START
                ) {
                    customFromData = clz?.newInstance()?.apply {
                        update(shareElementView)
                    }
                }
            }
            // Recorded even when clz is null or no branch matched, so the next call is judged
            // against this status.
            this.status = status
        }


        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(snapShot, flags)
            parcel.writeParcelable(customFromData, flags)
            parcel.writeParcelable(customToData, flags)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

}
