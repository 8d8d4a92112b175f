/*
 * Base class for token storage whose two methods both throw UnsupportedOperationException, so a
 * subclass must override each one it uses.
 */
package api.request2

import com.ll100.leaf.model.Token

open class TokenHolder {
    open fun saveToken(token: Token) {
        throw UnsupportedOperationException("TokenHolder.saveToken() is not implemented")
    }

    open fun getToken(): Token {
        throw UnsupportedOperationException("TokenHolder.token() is not implemented")
    }
}
