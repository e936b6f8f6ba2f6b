package app.diff

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.velbevel.devplayer.models.StreamDataModel

/**
 * Compares a stream list before and after a change: the same stream (series id, else stream id,
 * else name) keeps its row; a changed one is rebound through the payload key "model".
 */
class StreamDiffCallback(
    private val newList: List<StreamDataModel>,
    private val oldList: List<StreamDataModel>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        key(oldList[oldItemPosition]) == key(newList[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return old.name == new.name && old.num == new.num && old.streamIcon == new.streamIcon && old.cover == new.cover
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any =
        Bundle().apply { putParcelable("model", newList[newItemPosition]) }

    private fun key(model: StreamDataModel): String? = model.seriesId?.takeIf { it.isNotEmpty() } ?: model.streamId ?: model.name
}
