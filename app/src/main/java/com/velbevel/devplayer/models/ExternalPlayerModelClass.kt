package com.velbevel.devplayer.models

/** An installed app the user plays streams with: its label and package. */
class ExternalPlayerModelClass(var appName: String? = null, var packageName: String? = null)
