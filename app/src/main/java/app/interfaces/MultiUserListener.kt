package app.interfaces

import com.velbevel.devplayer.models.MultiUserDBModel

/** What the profile list asks of its screen: log in as, delete, or edit a profile. */
interface MultiUserListener {
    fun loginProfile(model: MultiUserDBModel)

    fun deleteProfile(userId: String?)

    fun openEditProfile(model: MultiUserDBModel)
}
