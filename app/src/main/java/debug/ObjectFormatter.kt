package debug

/**
 * Short names of objects for log and toString output.
 */
object ObjectFormatter {
    /** The simple name of the object's class. */
    fun className(any: Any): String = any.javaClass.simpleName

    /** The object's identity hash in hex. */
    fun identityHash(any: Any): String = Integer.toHexString(System.identityHashCode(any))
}
