package adapters

import app.models.MenuEntry

/**
 * The owner of the profile screen's menu of MenuEntry entries (title, subtitle, icon):
 * ActionClickListener2 kind 0 hands the tapped entry to listener. Nothing constructs it yet; that
 * kind needs the type.
 */
class ProfileMenuHost(@JvmField val listener: OnItemClickListener) {
    fun interface OnItemClickListener {
        fun onItemClick(item: MenuEntry)
    }
}
