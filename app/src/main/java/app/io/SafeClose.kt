/*
 * Closes a resource; if an earlier error exists, a close failure is attached to that error instead
 * of replacing it.
 */
package app.io

import java.io.Closeable

object SafeClose {
    fun closeSafely(closeable: Closeable?, rootCause: Throwable?) {
        if (closeable == null) return
        if (rootCause == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (closeFailure: Throwable) {
                // The root cause stays the thrown error, carrying the close failure.
                rootCause.addSuppressed(closeFailure)
            }
        }
    }
}
