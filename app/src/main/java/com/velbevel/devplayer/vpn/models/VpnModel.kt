package com.velbevel.devplayer.vpn.models

import android.os.Parcel
import android.os.Parcelable

/** A saved VPN profile: one row of "vpntable" (VpnDatabaseHelper). */
class VpnModel() : Parcelable {
    @JvmField var vpnId: Int = 0
    var fileName: String? = null
    var filePath: String? = null
    var userName: String? = null
    var password: String? = null
    var profileName: String? = null
    var certificateType: String? = null

    private constructor(parcel: Parcel) : this() {
        vpnId = parcel.readInt()
        fileName = parcel.readString()
        filePath = parcel.readString()
        userName = parcel.readString()
        password = parcel.readString()
        profileName = parcel.readString()
        certificateType = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(vpnId)
        parcel.writeString(fileName)
        parcel.writeString(filePath)
        parcel.writeString(userName)
        parcel.writeString(password)
        parcel.writeString(profileName)
        parcel.writeString(certificateType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VpnModel> {
        override fun createFromParcel(parcel: Parcel): VpnModel = VpnModel(parcel)

        override fun newArray(size: Int): Array<VpnModel?> = arrayOfNulls(size)
    }
}
