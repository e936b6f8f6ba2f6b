package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable

/**
 * A saved profile (table multi_users): p1 is the username, p2 the password and p3 the panel or
 * playlist URL; type is "xtream code api" or "xtream code m3u".
 */
class MultiUserDBModel() : Parcelable {
    var name: String = ""
    var p1: String = ""
    var p2: String = ""
    var p3: String = ""
    var type: String? = null
    var userid: String? = null

    private constructor(parcel: Parcel) : this() {
        name = parcel.readString() ?: ""
        p1 = parcel.readString() ?: ""
        p2 = parcel.readString() ?: ""
        p3 = parcel.readString() ?: ""
        type = parcel.readString()
        userid = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(p1)
        parcel.writeString(p2)
        parcel.writeString(p3)
        parcel.writeString(type)
        parcel.writeString(userid)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MultiUserDBModel> {
        override fun createFromParcel(parcel: Parcel): MultiUserDBModel = MultiUserDBModel(parcel)

        override fun newArray(size: Int): Array<MultiUserDBModel?> = arrayOfNulls(size)
    }
}
