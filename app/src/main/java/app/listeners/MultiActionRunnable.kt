package app.listeners

import android.graphics.Color
import android.location.Location
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import adapters.CategoryAdapter
import app.callbacks.AppUtils
import app.callbacks.LoadingDialog
import app.callbacks.PlayerLauncher
import app.ui.StreamFragment
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.SpeedTestActivity
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.vpn.activties.ConnectVpnActivity
import com.velbevel.k4.R
import com.skyfishjy.library.RippleBackground
import java.text.DecimalFormat
import org.achartengine.renderer.XYMultipleSeriesRenderer
import org.achartengine.renderer.XYSeriesRenderer
import com.google.android.exoplayer2.Player
import speedtest.DownloadTask
import speedtest.PingTask
import speedtest.UploadTask
import tasks.SpeedTestButtonAction

/**
 * Runs one of several unrelated actions picked by type. Target and argument are cast to whatever
 * that branch expects, so a mismatched pair throws ClassCastException when run.
 */
class MultiActionRunnable(val target: Any?, val argument: Any?, val type: Int) : Runnable {

    override fun run() {
        // Types 0 to 4 each have their own branch, and any other value does nothing.
        when (type) {
            0 -> {
                val activity = target as DashboardActivity
                val live = argument as StreamDataModel
                PlayerLauncher.createIntent(activity, live, live.streamUrl, "live")
                LoadingDialog.dismiss()
            }
            1 -> {
                val activity = target as SpeedTestActivity
                val numberFormat = argument as DecimalFormat

                activity.runOnUiThread(SpeedTestButtonAction(activity, 3))

                var loopCount = 600
                // Polls for the server list; gives up after 600 rounds of 100 ms
                do {
                    // Once the info is ready, the inner loop below leaves only by return, so the
                    // countdown and the fallback after this loop run only if the info never became
                    // ready.
                    if (activity.testInfo!!.isReady) {
                        val names = activity.testInfo!!.uploadUrls
                        val hosts = activity.testInfo!!.hosts
                        val sourceLat = activity.testInfo!!.lat
                        val sourceLon = activity.testInfo!!.lon
                        // A server replaces this start value only if it is closer. If none is, or
                        // every host is excluded, serverIndex stays 0 and dist stays 0.0.
                        var minDistance = 19349458.0
                        var dist = 0.0
                        var serverIndex = 0

                        // Picks the nearest server whose host is not excluded
                        for (i in names.keys) {
                            // Entry 5 of a host's info is checked against the excluded list.
                            // Entries 0 and 1 are parsed as latitude and longitude, so a
                            // non-numeric value throws NumberFormatException.
                            if (!activity.excludedHosts!!.contains(hosts.get(i)!!.get(5))) {
                                val startLocation = Location("Source")
                                startLocation.setLatitude(sourceLat)
                                startLocation.setLongitude(sourceLon)

                                val info = hosts[i]!!
                                val endLocation = Location("Dest")
                                endLocation.setLatitude(info[0].toDouble())
                                endLocation.setLongitude(info[1].toDouble())

                                // distanceTo gives metres as a Float, which is widened here to
                                // Double.
                                val distance = startLocation.distanceTo(endLocation).toDouble()
                                // The strict comparison keeps the first server found when two are
                                // equally close.
                                if (minDistance > distance) {
                                    serverIndex = i
                                    dist = distance
                                    minDistance = dist
                                }
                            }
                        }

                        val selectedServer = names.get(serverIndex)
                        val infos: List<String>? = hosts.get(serverIndex)

                        if (infos == null) {
                            activity.runOnUiThread(ErrorMessageUpdater(activity, 0))
                            return
                        }

                        activity.runOnUiThread(HostLabelUpdater(activity, infos, dist))

                        val pingChartLayout = activity.findViewById<LinearLayout>(R.id.ping)
                        val pingRenderer = XYSeriesRenderer().apply {
                            addFillOutsideLine(XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL).apply { setColor(Color.parseColor("#4d5a6a")) })
                            setDisplayChartValues(false)
                            setShowLegendItem(false)
                            setColor(Color.parseColor("#04D9F5"))
                            setLineWidth(5f)
                        }
                        val pingMultiRenderer = XYMultipleSeriesRenderer().apply {
                            xLabels = 0
                            yLabels = 0
                            isZoomEnabled = false
                            xAxisColor = Color.parseColor("#647488")
                            yAxisColor = Color.parseColor("#2F3C4C")
                            // Only the ping chart can be panned. The download and upload charts
                            // turn panning off.
                            setPanEnabled(true, true)
                            setZoomButtonsVisible(false)
                            // Alpha 0 makes the margins fully transparent, so the colour channels
                            // have no visible effect.
                            setMarginsColor(Color.argb(0, 255, 0, 0))
                            addSeriesRenderer(pingRenderer)
                        }

                        val downloadChartLayout = activity.findViewById<LinearLayout>(R.id.download)
                        val downloadRenderer = XYSeriesRenderer().apply {
                            addFillOutsideLine(XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL).apply { setColor(Color.parseColor("#4d5a6a")) })
                            setDisplayChartValues(false)
                            setColor(Color.parseColor("#04D9F5"))
                            setShowLegendItem(false)
                            setLineWidth(5f)
                        }
                        val downloadMultiRenderer = XYMultipleSeriesRenderer().apply {
                            xLabels = 0
                            yLabels = 0
                            isZoomEnabled = false
                            xAxisColor = Color.parseColor("#647488")
                            yAxisColor = Color.parseColor("#2F3C4C")
                            setPanEnabled(false, false)
                            setZoomButtonsVisible(false)
                            setMarginsColor(Color.argb(0, 255, 0, 0))
                            addSeriesRenderer(downloadRenderer)
                        }

                        val uploadChartLayout = activity.findViewById<View>(R.id.upload) as LinearLayout
                        val uploadRenderer = XYSeriesRenderer().apply {
                            addFillOutsideLine(XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL).apply { setColor(Color.parseColor("#4d5a6a")) })
                            setDisplayChartValues(false)
                            setColor(Color.parseColor("#04D9F5"))
                            setShowLegendItem(false)
                            setLineWidth(5f)
                        }
                        val uploadMultiRenderer = XYMultipleSeriesRenderer().apply {
                            xLabels = 0
                            yLabels = 0
                            isZoomEnabled = false
                            xAxisColor = Color.parseColor("#647488")
                            yAxisColor = Color.parseColor("#2F3C4C")
                            setPanEnabled(false, false)
                            setZoomButtonsVisible(false)
                            setMarginsColor(Color.argb(0, 255, 0, 0))
                            addSeriesRenderer(uploadRenderer)
                        }

                        // The layouts are only looked up on this worker thread. The charts are
                        // attached to them on the UI thread.
                        activity.runOnUiThread(ActionRunnable(activity, pingChartLayout, downloadChartLayout, uploadChartLayout))

                        val pingSamples = ArrayList<Double>()
                        val downloadSamples = ArrayList<Double>()
                        val uploadSamples = ArrayList<Double>()

                        val host = infos!![6].replace(":8080", "")
                        val pingTask = PingTask(host, 6)

                        val downloadUrl = if (selectedServer == null) null else {
                            val lastSegment = selectedServer.split("/").toTypedArray().let { it[it.size - 1] }
                            selectedServer.replace(lastSegment, "")
                        }
                        val downloadTask = DownloadTask(downloadUrl)
                        // Upload uses the full server string, unlike download.
                        val uploadTask = UploadTask(selectedServer)

                        var pingStarted = false
                        var downloadStarted = false
                        var uploadStarted = false
                        var pingFinished = false
                        var downloadFinished = false
                        var uploadFinished = false

                        // Runs ping, then download, then upload; returns once the upload is done
                        while (true) {
                            if (!pingStarted) {
                                pingTask.start()
                                pingStarted = true
                            }
                            // Download starts only on a pass after pingFinished was set below, and
                            // upload only after downloadFinished, so the stages never overlap.
                            if (pingFinished && !downloadStarted) {
                                downloadTask.start()
                                downloadStarted = true
                            }
                            if (downloadFinished && !uploadStarted) {
                                uploadTask.start()
                                uploadStarted = true
                            }

                            // After the ping ends, its final result is posted again on every later
                            // pass until the loop returns.
                            if (pingFinished) {
                                // A zero average ping is only logged, and the test still goes on
                                // to download.
                                if (pingTask.averagePing == 0.0) {
                                    println("Ping error...")
                                } else {
                                    activity.runOnUiThread(TestResultUpdater(activity, numberFormat, pingTask, 1))
                                }
                            } else {
                                pingSamples.add(pingTask.lastPing)
                                activity.runOnUiThread(TestResultUpdater(activity, numberFormat, pingTask, 3))
                                activity.runOnUiThread(ChartUpdater(pingSamples, activity, pingMultiRenderer, pingChartLayout, 1))
                            }

                            if (pingFinished) {
                                if (downloadFinished) {
                                    // A zero result after roundTo(..., 2) is only logged, and
                                    // upload still starts.
                                    if (downloadTask.roundTo(downloadTask.rawSpeed, 2) == 0.0) {
                                        println("Download error...")
                                    } else {
                                        activity.runOnUiThread(DownloadRateUpdater(activity, numberFormat, downloadTask, 0))
                                    }
                                } else {
                                    val currentDownloadSpeed = downloadTask.currentSpeed
                                    downloadSamples.add(currentDownloadSpeed)
                                    activity.speedText = AppUtils.formatSpeed(activity.convertSpeed(currentDownloadSpeed))
                                    activity.runOnUiThread(TestResultUpdater(activity, numberFormat, downloadTask, 2))
                                    activity.lastSpeedText = activity.speedText
                                    activity.runOnUiThread(ActionRunnable(downloadSamples, activity, downloadMultiRenderer, downloadChartLayout, 0))
                                }
                            }

                            if (downloadFinished) {
                                if (uploadFinished) {
                                    if (uploadTask.roundTo(uploadTask.rawSpeed, 2) == 0.0) {
                                        println("Upload error...")
                                    } else {
                                        activity.runOnUiThread(TestResultUpdater(activity, numberFormat, uploadTask, 0))
                                    }
                                } else {
                                    val currentUploadSpeed = uploadTask.currentSpeed()
                                    uploadSamples.add(currentUploadSpeed)
                                    activity.speedText = AppUtils.formatSpeed(activity.convertSpeed(currentUploadSpeed))
                                    activity.runOnUiThread(TestResultUpdater(activity, numberFormat, uploadTask, 4))
                                    activity.lastSpeedText = activity.speedText
                                    activity.runOnUiThread(ChartUpdater(uploadSamples, activity, uploadMultiRenderer, uploadChartLayout, 0))
                                }
                            }

                            // This reads the task's own flag rather than uploadFinished, so the
                            // loop can end on the same pass in which the upload completes.
                            if (pingFinished && downloadFinished && uploadTask.finished) {
                                activity.runOnUiThread(SpeedTestButtonAction(activity, 2))
                                return
                            }

                            if (pingTask.finished) pingFinished = true
                            if (downloadTask.finished) downloadFinished = true
                            if (uploadTask.finished) uploadFinished = true

                            // The loop sleeps 300 ms between passes while the ping runs and 100 ms
                            // otherwise.
                            if (!pingStarted || pingFinished) {
                                try {
                                    Thread.sleep(100L)
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                }
                            } else {
                                try {
                                    Thread.sleep(300L)
                                } catch (e: InterruptedException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                    loopCount--
                    try {
                        Thread.sleep(100L)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                } while (loopCount > 0)

                // Reached only when the server info never became ready within the polling rounds.
                // testInfo is cleared after the UI action is posted.
                activity.runOnUiThread(SpeedTestButtonAction(activity, 1))
                activity.testInfo = null
            }
            2 -> {
                val fragment = target as StreamFragment
                val s = argument as CharSequence
                val adapter = fragment.categoryAdapter
                // The text is filtered only when an adapter exists and the category list is
                // non-empty. Otherwise it is ignored.
                if (adapter != null) {
                    val categories = fragment.categories
                    if (categories != null && categories.isNotEmpty()) {
                        adapter.filter.filter(s.toString())
                    }
                }
            }
            3 -> {
                val player = target as Player
                val activity = argument as StreamPlayerActivity
                // seekStep may be negative. The target is clamped at 0, e.g. position 4000 with
                // step -10000 seeks to 0.
                if (player.getCurrentPosition() + activity.seekStep > 0L) {
                    player.seekTo(player.getCurrentPosition() + activity.seekStep)
                } else {
                    player.seekTo(0L)
                }
                var handler = activity.handler
                if (handler != null) {
                    // This clears every pending callback and message on the handler before
                    // reposting, so each seek pushes the delayed action back to a full 3000 after
                    // the latest one.
                    handler.removeCallbacksAndMessages(null)
                }
                handler = activity.handler
                if (handler != null) {
                    handler.postDelayed({ activity.hideControls() }, 3000L)
                }
            }
            4 -> {
                val status = target as String?
                val activity = argument as ConnectVpnActivity
                // A null or empty status leaves the status label unchanged.
                if (status != null && status.isNotEmpty()) {
                    val statusLabel = activity.findViewById<TextView>(R.id.tvStatus)
                    if (statusLabel != null) {
                        statusLabel.text = activity.getString(R.string.status) + " : " + status
                    }
                }
                if (status != null) {
                    // Statuses not listed here only update the label.
                    when (status) {
                        "CONNECTED" -> {
                            val pulsator = activity.findViewById<RippleBackground>(R.id.pulsator)
                            if (pulsator != null) pulsator.stopRippleAnimation()
                            activity.updateStatusIcon(2)
                            activity.updateStatusText(activity.getString(R.string.touch_disconnect_Reconnected))
                        }
                        "Not running" -> {
                            val pulsator = activity.findViewById<RippleBackground>(R.id.pulsator)
                            if (pulsator != null) pulsator.stopRippleAnimation()
                            activity.updateStatusIcon(1)
                        }
                        "AUTH_FAILED" -> {
                            activity.updateStatusIcon(1)
                            val pulsator = activity.findViewById<RippleBackground>(R.id.pulsator)
                            if (pulsator != null) pulsator.stopRippleAnimation()
                        }
                        "Exiting", "NOPROCESS" -> {
                            activity.updateStatusIcon(1)
                            activity.updateStatusText(activity.getString(R.string.touch_connect))
                            val pulsator = activity.findViewById<RippleBackground>(R.id.pulsator)
                            if (pulsator != null) pulsator.stopRippleAnimation()
                        }
                        "FAILED" -> {
                            activity.updateStatusIcon(1)
                            activity.updateStatusText(activity.getString(R.string.failure))
                            val pulsator = activity.findViewById<RippleBackground>(R.id.pulsator)
                            if (pulsator != null) pulsator.stopRippleAnimation()
                        }
                    }
                }
                return
            }
        }
    }
}
