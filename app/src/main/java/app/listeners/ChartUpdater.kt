package app.listeners

import android.widget.LinearLayout
import com.velbevel.devplayer.activities.SpeedTestActivity
import org.achartengine.ChartFactory
import org.achartengine.model.XYMultipleSeriesDataset
import org.achartengine.model.XYSeries
import org.achartengine.renderer.XYMultipleSeriesRenderer

/**
 * Draws the samples taken so far (x the sample's index, y its value) as the line chart in
 * [layout], in place of the one drawn before. Kind 0 is the upload chart, 1 the ping chart.
 */
class ChartUpdater(
    val samples: ArrayList<Double>,
    val activity: SpeedTestActivity,
    val renderer: XYMultipleSeriesRenderer,
    val layout: LinearLayout?,
    val kind: Int
) : Runnable {

    override fun run() {
        val series = XYSeries("")
        ArrayList(samples).forEachIndexed { index, value -> series.add(index.toDouble(), value) }
        val dataset = XYMultipleSeriesDataset()
        dataset.addSeries(series)
        layout?.removeAllViews()
        layout?.addView(ChartFactory.getLineChartView(activity.baseContext, dataset, renderer), 0)
    }
}
