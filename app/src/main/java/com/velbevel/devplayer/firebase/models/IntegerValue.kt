/*
 * Wraps one nullable Int under the JSON key integerValue and parcels it with writeValue, which
 * stores a type tag ahead of the value so that null survives the round trip.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IntegerValue(
    @SerializedName("integerValue")
    var integerValue: Int? = 0
) : Parcelable {

    constructor(parcel: Parcel) : this() {
        // The safe cast yields null when the stored value is not an Int, and it replaces the
        // default 0 that this() sets.
        integerValue = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(integerValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntegerValue> {
        override fun createFromParcel(parcel: Parcel): IntegerValue {
            return IntegerValue(parcel)
        }

        override fun newArray(size: Int): Array<IntegerValue?> {
            return arrayOfNulls(size)
        }
    }
}
