package utils

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Folder facts for the local media folder info dialog (FolderInfoLongClickListener). */
object FileUtils {

    /** The bytes of every file under the folder, its subfolders included. */
    @JvmStatic
    fun getFolderSize(folder: File): Long {
        val children = folder.listFiles() ?: return folder.length()
        return children.sumOf { if (it.isDirectory) getFolderSize(it) else it.length() }
    }

    /** The size in the largest unit that keeps it at 1 or more, e.g. 1536 gives "1.5 KB". */
    @JvmStatic
    fun formatSize(size: Long): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return DecimalFormat("#,##0.#").format(value) + " " + units[unit]
    }

    /** When the file or folder last changed, e.g. "05 Mar 2024, 09:41 PM". */
    @JvmStatic
    fun getLastModified(path: String?): String =
        SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(File(path ?: "").lastModified()))
}
