package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A category as the panel lists it (get_live_categories, get_vod_categories,
 * get_series_categories), or one of the app's own lists (playlists, favourites "-3", recent "-4",
 * all "-1", radio "-6"). streamType names the content the category holds ("live", "movie",
 * "series", "radio", "tv_archive", "playlist").
 */
class CategoryModel() : Parcelable {
    @SerializedName("category_id") @JvmField var categoryId: String? = null
    @SerializedName("category_name") @JvmField var categoryName: String? = null
    @JvmField var streamType: String? = null
    @JvmField var createdAt: String? = null
    @JvmField var isLocked: Boolean = false
    /** Marks the category a list shows as chosen; not kept when parcelled. */
    @JvmField var selected: Boolean = false

    private constructor(parcel: Parcel) : this() {
        categoryId = parcel.readString()
        categoryName = parcel.readString()
        streamType = parcel.readString()
        createdAt = parcel.readString()
        isLocked = parcel.readInt() == 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(categoryId)
        parcel.writeString(categoryName)
        parcel.writeString(streamType)
        parcel.writeString(createdAt)
        parcel.writeInt(if (isLocked) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CategoryModel> {
        override fun createFromParcel(parcel: Parcel): CategoryModel = CategoryModel(parcel)

        override fun newArray(size: Int): Array<CategoryModel?> = arrayOfNulls(size)
    }
}
