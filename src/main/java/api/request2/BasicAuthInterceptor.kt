/*
 * Adds an HTTP Basic Authorization header, built from the CLIENT_ID and CLIENT_SECRET properties,
 * to requests marked AuthRequestSpec, then passes every request, marked or not, on to the chain.
 */
package api.request2

import java.util.Properties
import io.reactivex.rxjava3.core.Observable
import okhttp3.Credentials
import okhttp3.Response

class BasicAuthInterceptor(val config: Properties) : ChainInterceptor {
    override fun intercept(request: ApiRequest2, chain: (ApiRequest2) -> Observable<Response>): Observable<Response> {
        if (request is AuthRequestSpec) {
            val clientId = config.getProperty("CLIENT_ID")
            val clientSecret = config.getProperty("CLIENT_SECRET")
            request.setHeader("Authorization", Credentials.basic(clientId, clientSecret))
        }
        return chain(request)
    }
}
