/*
 * Implementers expose the token as one mutable, non-null string.
 */
package api.request

/**
 * A request sent with the registered device's token as its Authorization header.
 */
interface TokenAuthorized {
    var token: String
}
