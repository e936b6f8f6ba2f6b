/*
 * Groups the values read from JSON under their SerializedName keys, eight as StringValue wrappers
 * and three as boolean or integer wrappers, and moves them through a Parcel. A Parcel stores no
 * field names and reading just consumes bytes in sequence, so writeToParcel and the Parcel
 * constructor must visit the properties in the same order. The string wrappers are written inline
 * behind a presence flag. The last three go through writeParcelable, which records their class so
 * readParcelable can rebuild them or return null.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so Gson leaves any key that is missing from the
 * JSON as null.
 */
data class Fields(
    @SerializedName("dns")  var dns: StringValue? = null,
    @SerializedName("status") var status: StringValue? = null,
    @SerializedName("p_name") var pName: StringValue? = null,
    @SerializedName("pEnd") var pEnd: StringValue? = null,
    @SerializedName("p3") var p3: StringValue? = null,
    @SerializedName("mobAdId") var mobAdId: StringValue? = null,
    @SerializedName("fbAdId") var fbAdId: StringValue? = null,
    @SerializedName("app_sort") var appSort: StringValue? = null,
    @SerializedName("isGoogleLol") var isGoogleLol: BooleanValue? = null,
    @SerializedName("isMediation") var isMediation: BooleanValue? = null,
    @SerializedName("IsImmediateUpdate") var isImmediateUpdate: IntegerValue? = null
):Parcelable {
    // Each StringValue is preceded by an int flag: 0 means null, 1 means a value follows
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else StringValue.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else StringValue.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else StringValue.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else StringValue.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else StringValue.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else StringValue.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else StringValue.createFromParcel(
            parcel
        ),
        if (parcel.readInt() == 0) null else StringValue.createFromParcel(
            parcel
        ),
        parcel.readParcelable(Fields::class.java.classLoader),
        parcel.readParcelable(Fields::class.java.classLoader),
        parcel.readParcelable(Fields::class.java.classLoader),
    )

    /**
     * Writes the eight string wrappers in declaration order from dns to appSort, then the other
     * three; for example, a Fields with only status set writes 0, then 1 and the status string,
     * then six more 0 flags before the three parcelables.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (dns == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // StringValue appends only its string and no class name, so the reader must know the
            // type from its position.
            dns!!.writeToParcel(parcel, flags)
        }
        if (status == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            status!!.writeToParcel(parcel, flags)
        }
        if (pName == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pName!!.writeToParcel(parcel, flags)
        }
        if (pEnd == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            pEnd!!.writeToParcel(parcel, flags)
        }
        if (p3 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            p3!!.writeToParcel(parcel, flags)
        }
        if (mobAdId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            mobAdId!!.writeToParcel(parcel, flags)
        }
        if (fbAdId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            fbAdId!!.writeToParcel(parcel, flags)
        }
        if (appSort == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            appSort!!.writeToParcel(parcel, flags)
        }
        // writeParcelable handles null by itself, so these three need no flag, and the constructor
        // reads them back using the Fields class loader to locate the wrapper classes.
        parcel.writeParcelable(isGoogleLol, flags)
        parcel.writeParcelable(isMediation, flags)
        parcel.writeParcelable(isImmediateUpdate, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Fields> {
        override fun createFromParcel(parcel: Parcel): Fields {
            return Fields(parcel)
        }

        override fun newArray(size: Int): Array<Fields?> {
            return arrayOfNulls(size)
        }
    }
}
