package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * One live channel, movie or series, as the panel lists it (get_live_streams, get_vod_streams,
 * get_series), as an M3U entry, or as a row of the app's own tables. Fields without a panel name
 * are filled by the app (detail pages, playlists, the database).
 */
class StreamDataModel() : Parcelable {
    @SerializedName("num") @JvmField var num: Int = 0
    @SerializedName("name") @JvmField var name: String? = null
    @SerializedName("stream_type") @JvmField var streamType: String? = null
    @SerializedName("stream_id") @JvmField var streamId: String? = null
    @SerializedName("series_id") @JvmField var seriesId: String? = null
    @SerializedName("stream_icon") @JvmField var streamIcon: String? = null
    @SerializedName("epg_channel_id") @JvmField var epgChannelId: String? = null
    @SerializedName("added") @JvmField var added: String? = null
    @SerializedName("category_id") @JvmField var categoryId: String? = null
    @SerializedName("container_extension") @JvmField var containerExtension: String? = null
    @SerializedName("rating") @JvmField var rating: String? = null
    @SerializedName("cover") @JvmField var cover: String? = null
    @SerializedName("plot") @JvmField var plot: String? = null
    @SerializedName("cast") @JvmField var cast: String? = null
    @SerializedName("director") @JvmField var director: String? = null
    @SerializedName("genre") @JvmField var genre: String? = null
    @SerializedName("releaseDate") @JvmField var releaseDate: String? = null
    @SerializedName("episode_run_time") @JvmField var duration: String? = null
    @SerializedName("description") @JvmField var description: String? = null
    // The panel sends a list of image links; it is kept as one comma-separated string.
    @SerializedName("backdrop_path") @JsonAdapter(JoinedStringAdapter::class) @JvmField var backdropPath: String? = null
    @SerializedName("youtube_trailer") @JvmField var youtubeTrailer: String? = null
    @JvmField var categoryName: String? = null
    @JvmField var playlistCategoryId: String? = null
    @JvmField var channelId: String? = null
    @JvmField var streamUrl: String? = null
    @JvmField var coverBig: String? = null
    @JvmField var movieImage: String? = null

    /** A stream can be played once it has an id to play. */
    fun isPlayable(): Boolean = !streamId.isNullOrEmpty()

    private constructor(parcel: Parcel) : this() {
        num = parcel.readInt()
        val values = parcel.createStringArray() ?: arrayOfNulls(0)
        name = values[0]; streamType = values[1]; streamId = values[2]; seriesId = values[3]
        streamIcon = values[4]; epgChannelId = values[5]; added = values[6]; categoryId = values[7]
        containerExtension = values[8]; rating = values[9]; cover = values[10]; plot = values[11]
        cast = values[12]; director = values[13]; genre = values[14]; releaseDate = values[15]
        duration = values[16]; description = values[17]; backdropPath = values[18]
        youtubeTrailer = values[19]; categoryName = values[20]; playlistCategoryId = values[21]
        channelId = values[22]; streamUrl = values[23]; coverBig = values[24]; movieImage = values[25]
    }

    // The strings go in the order the parcel constructor reads them back.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(num)
        parcel.writeStringArray(
            arrayOf(
                name, streamType, streamId, seriesId, streamIcon, epgChannelId, added, categoryId,
                containerExtension, rating, cover, plot, cast, director, genre, releaseDate,
                duration, description, backdropPath, youtubeTrailer, categoryName,
                playlistCategoryId, channelId, streamUrl, coverBig, movieImage
            )
        )
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StreamDataModel> {
        override fun createFromParcel(parcel: Parcel): StreamDataModel = StreamDataModel(parcel)

        override fun newArray(size: Int): Array<StreamDataModel?> = arrayOfNulls(size)
    }
}

/** Reads a JSON string, or a list of strings joined with ",", and writes the string back. */
class JoinedStringAdapter : TypeAdapter<String>() {
    override fun write(out: JsonWriter, value: String?) {
        out.value(value)
    }

    override fun read(reader: JsonReader): String? {
        return when (reader.peek()) {
            JsonToken.NULL -> { reader.nextNull(); null }
            JsonToken.BEGIN_ARRAY -> {
                val parts = ArrayList<String>()
                reader.beginArray()
                while (reader.hasNext()) {
                    if (reader.peek() == JsonToken.NULL) reader.nextNull() else parts.add(reader.nextString())
                }
                reader.endArray()
                parts.filter { it.isNotEmpty() }.joinToString(",")
            }
            else -> reader.nextString()
        }
    }
}
