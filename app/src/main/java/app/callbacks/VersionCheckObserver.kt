/*
 * RxJava Observer that passes a fetched version string to VersionCallback.
 */
package app.callbacks

import interfaces.VersionCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

// Reports whether the fetched online version differs from "1.0"
class VersionCheckObserver(currentVersion: String?, val callback: VersionCallback) : Observer<Any?> {

    override fun onSubscribe(d: Disposable) {}


    /**
     * An empty string reports false with "1.0". onError only logs, so the callback is never
     * invoked on failure.
     */
    override fun onNext(value: Any) {
        val version = value as String
        if (version.isNotEmpty() && version != "1.0") {
            callback.onVersionChecked(true, version)
        } else {
            callback.onVersionChecked(false, "1.0")
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}

}
