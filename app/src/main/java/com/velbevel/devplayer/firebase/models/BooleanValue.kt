/*
 * Wraps one boolean under the JSON key booleanValue and carries it through an Android Parcel as a
 * single byte, so it can be nested inside Fields.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BooleanValue(
    @SerializedName("booleanValue")
    var booleanValue: Boolean = false
) : Parcelable {

    constructor(parcel: Parcel) : this() {
        // Any nonzero byte reads back as true, while writeToParcel only ever emits 1 or 0.
        booleanValue = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (booleanValue) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BooleanValue> {
        override fun createFromParcel(parcel: Parcel): BooleanValue {
            return BooleanValue(parcel)
        }

        override fun newArray(size: Int): Array<BooleanValue?> {
            return arrayOfNulls(size)
        }
    }
}
