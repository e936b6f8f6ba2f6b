package com.velbevel.ndplayer.activities

import adapters.ItemAdapter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BackgroundTask
import app.callbacks.BackgroundTasks
import app.callbacks.PlayerLauncher
import app.callbacks.ThemeApplier
import app.listeners.BaseFullscreenActivity
import app.preferences.PlaybackPreferences
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import com.velbevel.ndplayer.models.FileModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One local media folder's files (extras "type", "folder_path", "folder_name" from the folder
 * list). BackgroundTask's folder kind picks them out of the file store into mediaList and sets
 * position to the one played last; a tap plays a file with the app's player.
 */
class DetailActivity : BaseFullscreenActivity() {

    var mediaType: String = ""
    var mediaList: ArrayList<FileModel>? = null
    var fileList: ArrayList<FileModel>? = null
    var folderPath: String? = null
    var folderName: String? = null
    var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_local_detail)
        mediaType = intent.getStringExtra("type") ?: ""
        folderPath = intent.getStringExtra("folder_path")
        folderName = intent.getStringExtra("folder_name")
        findViewById<TextView>(R.id.tv_title).text = folderName
        findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        BackgroundTasks.execute {
            val found = BackgroundTask(this@DetailActivity, 1).call()
            withContext(Dispatchers.Main) {
                if (!isDestroyed) {
                    findViewById<View>(R.id.ll_no_data_found).visibility = if (found) View.GONE else View.VISIBLE
                    val list = findViewById<RecyclerView>(R.id.recyclerView)
                    list.adapter = ItemAdapter(this@DetailActivity, mediaList ?: arrayListOf())
                    list.scrollToPosition(position)
                }
            }
        }
    }

    /**
     * Plays the file at index with the app's player, and keeps its id as the last played of its
     * type (the folder opens at it next time).
     */
    fun playFile(index: Int) {
        val file = mediaList?.getOrNull(index) ?: return
        position = index
        PlaybackPreferences.editor.putString(if (mediaType == "type_audio") "lastplayaudioid" else "lastplayvideoid", file.id)
        PlaybackPreferences.editor.apply()
        val model = StreamDataModel()
        model.name = file.name
        model.streamId = file.id
        model.streamUrl = file.path
        PlayerLauncher.createIntent(this, model, file.path, "movie")
    }
}
