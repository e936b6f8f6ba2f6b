package app.callbacks

import cd.b_2
import fd.z_2
import gd.a_2
import oc.d0_2
import java.util.concurrent.TimeUnit

object ApiFactory {

    val clientConfig: b_2 =
        b_2(null, 1).apply {
            b = 4
        }

    fun createClient(baseURL: String?): z_2 {
        val client =
            if (baseURL?.startsWith("https") == true) {
                HttpsClientFactory.create()
            } else {
                buildHttpClient()
            }

        return z_2.b_2().apply {
            a(baseURL.orEmpty())
            c(client)
            d.add(a_2.c())
        }.b()
    }

    fun createApi(baseURL: String?): ApiService? {
        val client =
            if (baseURL?.startsWith("https") == true) {
                HttpsClientFactory.create()
            } else {
                buildHttpClient()
            }

        val retrofit = z_2.b_2().apply {
            a(baseURL.orEmpty())
            c(client)
            d.add(a_2.c())
        }.b()

        return retrofit.b(ApiService::class.java)
    }

    fun buildHttpClient(): d0_2 =
        d0_2(d0_2.a_2().apply {
            b(1, TimeUnit.MINUTES)
            d(1, TimeUnit.MINUTES)
            a(clientConfig)
        })
}
