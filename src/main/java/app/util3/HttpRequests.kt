package app.util3

import ed.g_2
import ed.j_2

class HttpRequests {
    companion object {
        fun buildRequest(url: String): g_2 {
            // Every request built here carries the same fixed Referer header.
            return g_2(url, j_2.a_2().b("Referer", "https://app.example").c())
        }
    }
}
