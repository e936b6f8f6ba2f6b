/*
 * Top-level model whose fields key maps to the full Fields set, parceled behind a presence flag in
 * the same way FirePanelResponse wraps FirebaseDNS.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("fields")
    var fields: Fields? = null
):Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else Fields.createFromParcel(
            parcel
        )
    )

    /**
     * Writing 1 and then the Fields body inline means the reader must call Fields.createFromParcel
     * directly, as the Parcel constructor does, rather than readParcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (fields == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fields!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
