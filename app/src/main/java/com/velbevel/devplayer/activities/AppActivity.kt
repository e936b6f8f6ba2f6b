package com.velbevel.devplayer.activities

import android.app.Application
import android.content.Context

/**
 * The Application (named in the manifest). Callers reach the app-wide context through
 * getContext() / getAppContext() / getInstance() / instance.
 */
class AppActivity : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: AppActivity
            private set

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun getAppContext(): Context = instance
    }
}
