/*
 * Lists a series' season numbers as tappable rows and highlights one chosen season. The choice
 * lives in selectedSeason. selectSeason changes it and redraws every row, and each bind compares
 * the row's number with it to pick the highlighted or plain style.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.interfaces.EmptyCallback
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.k4.R

class SeasonAdapter(
    private val seasonNumbers: ArrayList<Int>,
    private var selectedSeason: Int?,
    private val mActivity: SeriesDetailActivity,
    @JvmField var callback: EmptyCallback
) : RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder>() {

    override fun getItemCount(): Int = seasonNumbers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder =
        SeasonViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.custom_seasoncat, parent, false))

    override fun onBindViewHolder(rowHolder: SeasonViewHolder, position: Int) {
        val season = seasonNumbers[position]
        rowHolder.title.text = mActivity.getString(R.string.season) + " " + season
        // The listener receives the position at bind time. notifyDataSetChanged in selectSeason
        // rebinds every row, so these positions are renewed whenever the selection changes.
        rowHolder.itemView.setOnClickListener(PositionClickListener(this, position))
        // Both branches set the colour and the size, because a recycled holder keeps the previous
        // row's styling. With a null selection every row is plain. For example, a selectedSeason
        // of 2 over seasons [1, 2, 3] enlarges only the second row.
        if (selectedSeason == null || season != selectedSeason) {
            rowHolder.title.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite))
            rowHolder.title.textSize = 16f
        } else {
            rowHolder.title.textSize = 22f
            rowHolder.outer.requestFocus()
            rowHolder.title.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAccent))
        }
    }

    class SeasonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_title)
        val outer: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }

    /** The screen the seasons belong to (PositionClickListener selects the season on it). */
    @JvmField
    val activity: SeriesDetailActivity = mActivity

    /** Marks the season shown; its row is drawn larger, in the accent colour, and takes focus. */
    fun selectSeason(season: Int) {
        selectedSeason = season
        // Redraws all rows rather than just the old and new ones, because the adapter does not
        // keep the previous row's position.
        notifyDataSetChanged()
    }
}
