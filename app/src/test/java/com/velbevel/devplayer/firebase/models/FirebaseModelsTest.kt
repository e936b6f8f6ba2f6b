package com.velbevel.devplayer.firebase.models

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class FirebaseModelsTest {

    @Test
    fun remoteDocumentsParseIntoTheirFields() {
        val gson = Gson()
        val panel = gson.fromJson(
            """{"fields":{"dns":{"stringValue":"http://127.0.0.1:8080"}}}""",
            FirePanelResponse::class.java
        )
        assertEquals("http://127.0.0.1:8080", panel.fields?.dns?.stringValue)

        val user = gson.fromJson(
            """{"fields":{"status":{"stringValue":"Active"},"p_name":{"stringValue":"K4"},
               "isMediation":{"booleanValue":true}}}""",
            User::class.java
        )
        assertEquals("Active", user.fields?.status?.stringValue)
        assertEquals("K4", user.fields?.pName?.stringValue)
    }
}
