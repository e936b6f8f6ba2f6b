/*
 * Once the view exists, the list, the search watcher and the sort button are wired, and
 * reloadFolders runs. reloadFolders reads MediaStore off the main thread, fills the two file
 * stores and builds folder rows. Back on the main thread it puts in a new LocalFolderAdapter,
 * keeps it in searchAdapter and filters it by the text in the search box. The sort dialog only
 * hands the picked index to FolderSortListener.
 */
package app.filter

import adapters.CategorySortComparator
import adapters.FileSortComparator
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.BackgroundTasks
import app.preferences.PlaybackPreferences
import app.store.AudioFileStore
import app.store.VideoFileStore
import com.velbevel.k4.R
import com.velbevel.ndplayer.models.FileModel
import com.velbevel.ndplayer.models.FolderModel
import folders.LocalFolderAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The local media folders (MainActivity): the device's videos and audio files from MediaStore,
 * grouped by the folder they lie in, in the order of pref "foldersort" (0 name A to Z, 1 Z to A),
 * with a search on the folder names.
 */
class FolderListFragment : Fragment() {

    /**
     * Null until the first load reaches the main thread; each reload puts in a new adapter.
     */
    var searchAdapter: LocalFolderAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_folder_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // The watcher gets the fragment rather than an adapter, because the adapter does not exist
        // yet and changes on every reload.
        view.findViewById<EditText>(R.id.et_search).addTextChangedListener(SearchTextWatcher(this))
        view.findViewById<View>(R.id.iv_sort).setOnClickListener { showSortOptions() }
        reloadFolders()
    }

    /**
     * Reads the media files again, keeps them in the file stores (DetailActivity takes a folder's
     * files from there) and shows their folders, filtered by the search text.
     */
    fun reloadFolders() {
        // The context is taken once before the background work; if the fragment is detached,
        // nothing loads.
        val context = context ?: return
        BackgroundTasks.execute {
            val videos = queryFiles(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            val audios = queryFiles(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
            // The stores are filled before any folder is shown, so a folder opened from the list
            // finds its files.
            VideoFileStore.files = videos
            AudioFileStore.files = audios
            // Videos and audio are grouped apart, so a folder holding both shows up twice, once
            // per type.
            val folders = ArrayList(groupByFolder(videos, "type_video") + groupByFolder(audios, "type_audio"))
            // BY_FOLDER_NAME orders Z to A
            folders.sortWith(
                if (PlaybackPreferences.prefs.getInt("foldersort", 0) == 1) CategorySortComparator.BY_FOLDER_NAME
                else CategorySortComparator.BY_FOLDER_NAME.reversed()
            )
            withContext(Dispatchers.Main) {
                // If the view is gone by now, the rows are dropped, but the stores stay updated.
                val view = view ?: return@withContext
                val adapter = LocalFolderAdapter(context, folders)
                searchAdapter = adapter
                view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                // The text already typed is applied again, so a reload keeps the current filter;
                // ll_no_data_found is passed for when nothing matches.
                adapter.filterResults(
                    view.findViewById<EditText>(R.id.et_search).text.toString(),
                    view.findViewById(R.id.ll_no_data_found)
                )
            }
        }
    }

    private fun showSortOptions() {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(R.string.sort_folders)
            .setSingleChoiceItems(
                arrayOf(getString(R.string.sort_name_az), getString(R.string.sort_name_za)),
                PlaybackPreferences.prefs.getInt("foldersort", 0)
            ) { dialog, which ->
                dialog.dismiss()
                // The index matches the foldersort codes: item 0 is A to Z, item 1 is Z to A.
                FolderSortListener(this).onSortSelected(which)
            }
            .show()
    }

    /** The files MediaStore lists under uri, by name (FileSortComparator.BY_FILE_NAME). */
    private fun queryFiles(context: Context, uri: Uri): ArrayList<FileModel> {
        val files = ArrayList<FileModel>()
        // The column order sets the indices read below: 0 id, 1 display name, 2 path.
        val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA)
        // A null cursor gives an empty list; use closes the cursor.
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows with no path are skipped, because the grouping needs one.
                val path = cursor.getString(2) ?: continue
                files.add(FileModel().apply {
                    id = cursor.getString(0)
                    // With no display name, the last path segment is used instead.
                    name = cursor.getString(1) ?: File(path).name
                    this.path = path
                })
            }
        }
        files.sortWith(FileSortComparator.BY_FILE_NAME)
        return files
    }

    /** One folder per parent path; the path keeps its trailing slash, as BackgroundTask matches it. */
    private fun groupByFolder(files: List<FileModel>, type: String): Collection<FolderModel> {
        // A LinkedHashMap keeps the folders in the order they are first seen, which follows the
        // name order of the files.
        val folders = LinkedHashMap<String, FolderModel>()
        for (file in files) {
            // For example, "/sdcard/Movies/a.mp4" gives "/sdcard/Movies/". A path with no slash
            // gives index -1 + 1 = 0, so its key is "".
            val folderPath = file.path!!.substring(0, file.path!!.lastIndexOf("/") + 1)
            val folder = folders.getOrPut(folderPath) {
                FolderModel().apply {
                    path = folderPath
                    // File drops the trailing slash, so "/sdcard/Movies/" is named "Movies".
                    name = File(folderPath).name
                    this.type = type
                }
            }
            // Counts this type's files in the folder, one per file.
            folder.mediaCount++
        }
        return folders.values
    }
}
