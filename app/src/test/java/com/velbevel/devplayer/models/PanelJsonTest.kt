package com.velbevel.devplayer.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Test

class PanelJsonTest {

    private val gson = Gson()

    @Test
    fun panelListsParseIntoTheFieldsTheScreensRead() {
        val live = gson.fromJson<ArrayList<StreamDataModel>>(
            """[{"num":1,"name":"News","stream_type":"live","stream_id":11,"stream_icon":"http://127.0.0.1/n.png",
                "epg_channel_id":"news.uk","added":"1700000000","category_id":"3","tv_archive":0}]""",
            object : TypeToken<ArrayList<StreamDataModel>>() {}.type
        )[0]
        assertEquals(1, live.num)
        assertEquals("11", live.streamId)
        assertEquals("news.uk", live.epgChannelId)
        assertEquals("http://127.0.0.1/n.png", live.streamIcon)

        // get_series sends backdrop_path as a list; MovieDetailCallback splits it on ","
        val series = gson.fromJson(
            """{"series_id":7,"name":"Show","cover":"c.jpg","backdrop_path":["a.jpg","b.jpg"],"youtube_trailer":"abc",
                "releaseDate":"2020-01-01","category_id":"4"}""",
            StreamDataModel::class.java
        )
        assertEquals("7", series.seriesId)
        assertEquals(listOf("a.jpg", "b.jpg"), series.backdropPath!!.split(","))
        assertEquals("abc", series.youtubeTrailer)
        assertEquals("a.jpg", gson.fromJson("""{"backdrop_path":"a.jpg"}""", StreamDataModel::class.java).backdropPath)

        val category = gson.fromJson("""{"category_id":"3","category_name":"News","parent_id":0}""", CategoryModel::class.java)
        assertEquals("News", category.categoryName)

        val epg = gson.fromJson(
            """{"epg_listings":[{"id":"1","title":"TmV3cw==","start":"2024-01-01 10:00:00","end":"2024-01-01 11:00:00"}]}""",
            SingleEPGModel::class.java
        )
        assertEquals("2024-01-01 11:00:00", epg.epgListings!![0].end)
    }
}
