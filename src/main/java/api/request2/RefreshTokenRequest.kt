/*
 * Builds a POST to the token endpoint that trades a refresh token for a new Token, sending the
 * grant type and both current tokens as form fields.
 */
package api.request2

import com.ll100.leaf.model.Token

class RefreshTokenRequest : ApiRequest<Token>(), AuthRequestSpec {

    fun applyRefreshToken(token: Token) {
        putFormString("grant_type", "refresh_token")
        putFormString("token", token.accessToken)
        putFormString("refresh_token", token.refreshToken)
    }

    fun configureRefreshTokenRequest() {
        endpoint = "/oauth/token"
        method = "POST"
    }
}
