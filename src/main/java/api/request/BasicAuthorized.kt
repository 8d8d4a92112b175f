/*
 * Implementers expose both credentials as mutable, non-null strings.
 */
package api.request

/**
 * A request sent with the app's small-coin client credentials (Basic authorization).
 */
interface BasicAuthorized {
    var clientId: String
    var clientSecret: String
}
