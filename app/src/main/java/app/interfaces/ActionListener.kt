package app.interfaces

/** An edit/delete menu choice: 0 edit, 1 delete. */
interface ActionListener {
    fun onAction(action: Int)
}
