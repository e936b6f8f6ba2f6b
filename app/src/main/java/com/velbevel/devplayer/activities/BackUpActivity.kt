package com.velbevel.devplayer.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.cache.LiveCache
import app.cache.MovieCache
import app.cache.SeriesCache
import app.callbacks.AppUtils
import app.callbacks.BackgroundTasks
import app.callbacks.RecordingManager
import app.callbacks.ThemeApplier
import app.callbacks.ToastFactory
import app.listeners.ActivityClickListener
import app.listeners.BackupTask
import app.listeners.BaseFullscreenActivity
import app.listeners.CallbackAdapter
import app.listeners.MultiCallback
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.velbevel.k4.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Backup and restore of the user's data: favourites, playlists, recently watched, parental locks,
 * external players and settings (each chosen by a checkbox; the profiles always go with them).
 * Opened with action "BackUp" it starts on backup, otherwise (the profiles screen) on restore.
 * Where: "Start" uses the default backup file (a backup is written to the backup folder, a restore
 * reads the file shown), "Select file" picks a document (a new one for a backup) and runs at once,
 * or, before Android 11, picks the file to restore from with the file picker.
 */
class BackUpActivity : BaseFullscreenActivity() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    @JvmField var isBackup = true
    @JvmField var favouritesSelected = true
    @JvmField var playlistsSelected = true
    @JvmField var recentWatchesSelected = true
    @JvmField var parentalControlSelected = true
    @JvmField var externalPlayersSelected = true
    @JvmField var settingsSelected = true

    /** The file a restore without a picked document reads. */
    @JvmField var filePath: String = ""

    val documentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        @Suppress("UNCHECKED_CAST") (CallbackAdapter(this, DEFAULT_MODE) as ActivityResultCallback<ActivityResult>)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeApplier.applyTheme(this)
        setContentView(R.layout.activity_back_up)

        (findCachedView(R.id.tv_title) as TextView?)?.text = getString(R.string.backup) + " / " + getString(R.string.restore)
        (findCachedView(R.id.ivBack) as ImageView?)?.setOnClickListener(ActivityClickListener(this, 4))
        filePath = defaultRestorePath()
        (findCachedView(R.id.tvPath) as TextView?)?.text = filePath
        isBackup = intent.action == "BackUp"
        (findCachedView(if (isBackup) R.id.radioBackup else R.id.radioRestore) as RadioButton?)?.isChecked = true
        (findCachedView(R.id.radioGroupBackup) as RadioGroup?)?.setOnCheckedChangeListener { _, checkedId ->
            isBackup = checkedId == R.id.radioBackup
        }
        (findCachedView(R.id.btnChoose) as Button?)?.setOnClickListener { chooseFile() }
        (findCachedView(R.id.btnStart) as Button?)?.setOnClickListener { startTask(null) }
    }

    /**
     * The default file to restore from: backup.dev in the backup folder, or from Android 11 on
     * (where backups get dated names) the newest backup there.
     */
    fun defaultRestorePath(): String {
        if (AppUtils.isFilePathRestricted()) {
            File(RecordingManager.getBackupDirectory()).listFiles { file -> file.name.endsWith(".dev") }
                ?.maxByOrNull { it.lastModified() }?.let { return it.path }
        }
        return RecordingManager.getBackupFile(null)
    }

    /**
     * A backup goes to a new document the user names; a restore reads a picked document, or
     * before Android 11 a file chosen with the file picker.
     */
    fun chooseFile() {
        if (isBackup || AppUtils.isFilePathRestricted()) {
            val intent = Intent(if (isBackup) Intent.ACTION_CREATE_DOCUMENT else Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*")
            if (isBackup) intent.putExtra(Intent.EXTRA_TITLE, "backup" + ThemeApplier.getTimeStamp() + ".dev")
            try {
                documentLauncher.launch(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastFactory.create(this, getString(R.string.device_not_supported), 3000, 3).show()
            }
        } else {
            val properties = DialogProperties()
            properties.root = File(RecordingManager.getBackupDirectory())
            properties.offset = properties.root
            properties.extensions = arrayOf(".dev")
            val dialog = FilePickerDialog(this, properties)
            dialog.setTitle(getString(R.string.select_file))
            dialog.setDialogSelectionListener(MultiCallback(this, 0))
            dialog.show()
        }
    }

    /**
     * Runs the backup or restore of the checked parts off the main thread (BackupTask kind 0):
     * to or from the document uri, or without one the default backup folder / filePath.
     */
    fun startTask(uri: Uri?) {
        favouritesSelected = (findCachedView(R.id.cbFavourites) as CheckBox?)?.isChecked ?: true
        playlistsSelected = (findCachedView(R.id.cbPlaylists) as CheckBox?)?.isChecked ?: true
        recentWatchesSelected = (findCachedView(R.id.cbRecent) as CheckBox?)?.isChecked ?: true
        parentalControlSelected = (findCachedView(R.id.cbParental) as CheckBox?)?.isChecked ?: true
        externalPlayersSelected = (findCachedView(R.id.cbExternalPlayers) as CheckBox?)?.isChecked ?: true
        settingsSelected = (findCachedView(R.id.cbSettings) as CheckBox?)?.isChecked ?: true
        val backup = isBackup
        val task = BackupTask(this, uri, 0)
        BackgroundTasks.execute {
            val done = task.call() == true
            withContext(Dispatchers.Main) { onTaskDone(backup, done) }
        }
    }

    /**
     * A written backup was already reported by the task. A restore drops the loaded lists and
     * has the dashboard recreated (restored theme, language, layout settings).
     */
    fun onTaskDone(backup: Boolean, done: Boolean) {
        when {
            backup && !done -> ToastFactory.create(this, getString(R.string.backup_failed), 3000, 3).show()
            !backup && done -> {
                LiveCache.cache = null
                MovieCache.cache = null
                SeriesCache.cache = null
                RecordingManager.recreateDashboard = true
                ToastFactory.create(this, getString(R.string.restore_completed), 2000, 1).show()
            }
            !backup -> ToastFactory.create(this, getString(R.string.unable_to_restore), 3000, 3).show()
        }
    }
}
