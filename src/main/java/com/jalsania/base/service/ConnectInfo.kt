/*
 * Holds the settings for one connection and flattens them into a Parcel so they can be passed
 * across the ILongLinkService binder; the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.jalsania.base.service

import android.os.Parcel
import android.os.Parcelable

import java.util.Arrays

class ConnectInfo() : Parcelable {

    var url = ""
    var uid = 0
    var roomId = 0
    var platform = "app"
    var accepts = arrayOf(1000)

    constructor(parcel: Parcel) : this() {
        url = parcel.readString() ?: ""
        uid = parcel.readInt()
        roomId = parcel.readInt()
        platform = parcel.readString() ?: "app"
        // A null string falls back to the field default and a null array gives an empty accepts;
        // readArray returns Object elements, so they are copied into a typed Integer array.
        val array = parcel.readArray(Int::class.java.classLoader) ?: arrayOf<Any>()
        accepts = Arrays.copyOf(array, array.size, Array<Int>::class.java) as Array<Int>
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(uid)
        parcel.writeInt(roomId)
        parcel.writeString(platform)
        parcel.writeArray(accepts)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConnectInfo> {
        override fun createFromParcel(parcel: Parcel): ConnectInfo {
            return ConnectInfo(parcel)
        }

        override fun newArray(size: Int): Array<ConnectInfo?> {
            return arrayOfNulls(size)
        }
    }
}
