package com.velbevel.devplayer.activities

import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.PlayerLauncher
import app.callbacks.RecordingManager
import app.callbacks.ThemeApplier
import app.dialogs.ConfirmDeleteListener
import app.dialogs.ConfirmDialog
import app.listeners.BaseFullscreenActivity
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.k4.R
import java.io.File

/**
 * The recordings (More menu, "Recording"): the files of the recording folder, latest first. A tap
 * plays one in the app's player, the bin deletes one after asking.
 */
class RecordingActivity : BaseFullscreenActivity() {

    private val recordings = ArrayList<File>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_recording)
        findViewById<TextView?>(R.id.tv_title)?.text = getString(R.string.recordings)
        findViewById<ImageView?>(R.id.ivBack)?.setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_recordings).apply {
            layoutManager = LinearLayoutManager(this@RecordingActivity)
            adapter = RecordingAdapter()
        }
    }

    override fun onResume() {
        super.onResume()
        loadRecordings()
    }

    fun loadRecordings() {
        recordings.clear()
        File(RecordingManager.getRecordingDirectory()).listFiles()?.filter { it.isFile }
            ?.sortedByDescending { it.lastModified() }?.let { recordings.addAll(it) }
        findViewById<RecyclerView>(R.id.rv_recordings).adapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_no_recording).visibility =
            if (recordings.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Plays a recording as a movie, its file as the stream. */
    fun playRecording(file: File) {
        val model = StreamDataModel().apply {
            name = file.name
            streamType = "movie"
            streamUrl = Uri.fromFile(file).toString()
        }
        PlayerLauncher.createIntent(this, model, model.streamUrl, "movie")
    }

    fun deleteRecording(file: File) {
        ConfirmDialog.show(this, object : ConfirmDeleteListener {
            override fun onConfirm() {
                file.delete()
                loadRecordings()
            }
        })
    }

    inner class RecordingAdapter : RecyclerView.Adapter<RecordingAdapter.RecordingViewHolder>() {
        inner class RecordingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_recording_name)
            val info: TextView = view.findViewById(R.id.tv_recording_info)
            val delete: ImageView = view.findViewById(R.id.iv_delete)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = RecordingViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_recording, parent, false)
        )

        override fun onBindViewHolder(holder: RecordingViewHolder, position: Int) {
            val file = recordings[position]
            holder.name.text = file.name
            holder.info.text = Formatter.formatFileSize(this@RecordingActivity, file.length()) + "  " +
                DateFormat.format("yyyy-MM-dd HH:mm", file.lastModified())
            holder.itemView.setOnClickListener { playRecording(file) }
            holder.delete.setOnClickListener { deleteRecording(file) }
        }

        override fun getItemCount() = recordings.size
    }
}
