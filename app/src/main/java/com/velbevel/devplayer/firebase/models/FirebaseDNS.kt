/*
 * A narrower counterpart of Fields that maps only the dns key to a StringValue and parcels it as a
 * presence int followed by the string.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FirebaseDNS(
    @SerializedName("dns")
    var dns: StringValue? = null
): Parcelable {


    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else StringValue.createFromParcel(
            parcel
        )
    )

    /**
     * An empty FirebaseDNS writes just the int 0, while one with dns set writes 1 and then the
     * string, which may itself be null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (dns == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            dns!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FirebaseDNS> {
        override fun createFromParcel(parcel: Parcel): FirebaseDNS {
            return FirebaseDNS(parcel)
        }

        override fun newArray(size: Int): Array<FirebaseDNS?> {
            return arrayOfNulls(size)
        }
    }
}
