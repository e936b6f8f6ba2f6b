package com.velbevel.devplayer.models

import com.google.gson.annotations.SerializedName

/** The panel's login answer (player_api.php with username and password, no action). */
class UserAuthModelClass {
    @SerializedName("user_info") var userInfo: UserInfo? = null
    @SerializedName("server_info") var serverInfo: ServerInfo? = null

    class UserInfo {
        @SerializedName("username") var username: String? = null
        @SerializedName("password") var password: String? = null
        @SerializedName("message") var message: String? = null
        @SerializedName("auth") var auth: Int = 0
        @SerializedName("status") var status: String? = null
        @SerializedName("exp_date") var expDate: String? = null
        @SerializedName("is_trial") var isTrial: String? = null
        @SerializedName("active_cons") var activeCons: String? = null
        @SerializedName("created_at") var createdAt: String? = null
        @SerializedName("max_connections") var maxConnections: String? = null
        @SerializedName("allowed_output_formats") var allowedOutputFormats: List<String>? = null
    }

    class ServerInfo {
        @SerializedName("url") var url: String? = null
        @SerializedName("port") var port: String? = null
        @SerializedName("https_port") var httpsPort: String? = null
        @SerializedName("server_protocol") var serverProtocol: String? = null
        @SerializedName("rtmp_port") var rtmpPort: String? = null
        @SerializedName("timezone") var timezone: String? = null
        @SerializedName("timestamp_now") var timestampNow: String? = null
        @SerializedName("time_now") var timeNow: String? = null
    }
}
