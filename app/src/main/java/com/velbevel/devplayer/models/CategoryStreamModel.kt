package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable

/** A stream together with the category it was opened from, handed to a dialog as one argument. */
class CategoryStreamModel() : Parcelable {
    var category: CategoryModel? = null
    var stream: StreamDataModel? = null

    private constructor(parcel: Parcel) : this() {
        category = parcel.readParcelable(CategoryModel::class.java.classLoader)
        stream = parcel.readParcelable(StreamDataModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(category, flags)
        parcel.writeParcelable(stream, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CategoryStreamModel> {
        override fun createFromParcel(parcel: Parcel): CategoryStreamModel = CategoryStreamModel(parcel)

        override fun newArray(size: Int): Array<CategoryStreamModel?> = arrayOfNulls(size)
    }
}
