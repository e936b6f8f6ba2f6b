package com.velbevel.devplayer.models

import com.google.gson.annotations.SerializedName

/** One episode of a series (get_series_info "episodes"); image is the episode's info.movie_image. */
class EpisodeSeasonModel {
    @SerializedName("id") var id: String? = null
    @SerializedName("title") var title: String? = null
    @SerializedName("container_extension") var containerExtension: String? = null
    var image: String? = null
}
