/*
 * Holds the JSON object under the key fields as a FirebaseDNS, so it carries only the dns string,
 * and passes it through a Parcel behind a presence flag.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FirePanelResponse(
    @SerializedName("fields")
    var fields: FirebaseDNS? = null
):Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else FirebaseDNS.createFromParcel(
            parcel
        )
    )

    /**
     * Writes 0 when fields is missing, or 1 followed by the FirebaseDNS contents, and the Parcel
     * constructor calls FirebaseDNS.createFromParcel only when the flag it reads first is nonzero.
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

    companion object CREATOR : Parcelable.Creator<FirePanelResponse> {
        override fun createFromParcel(parcel: Parcel): FirePanelResponse {
            return FirePanelResponse(parcel)
        }

        override fun newArray(size: Int): Array<FirePanelResponse?> {
            return arrayOfNulls(size)
        }
    }
}
