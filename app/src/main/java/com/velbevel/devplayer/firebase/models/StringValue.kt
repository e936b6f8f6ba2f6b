/*
 * Wraps one nullable string under the JSON key stringValue and parcels it as a single string, and
 * writeString and readString carry null through unchanged.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StringValue(
    @SerializedName("stringValue")
    var stringValue: String? = null
): Parcelable {
    /**
     * Reads exactly one string to match the single write in writeToParcel, which lets other models
     * embed it inline.
     */
    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stringValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StringValue> {
        override fun createFromParcel(parcel: Parcel): StringValue {
            return StringValue(parcel)
        }

        override fun newArray(size: Int): Array<StringValue?> {
            return arrayOfNulls(size)
        }
    }
}
