package com.velbevel.devplayer.models

import com.google.gson.annotations.SerializedName

/** The panel's get_short_epg / get_simple_data_table answer. */
class SingleEPGModel {
    @SerializedName("epg_listings") var epgListings: ArrayList<EpgListing>? = null
}
