package api.request2

/**
 * Marks a request sent with the app's own client credentials (BasicAuthInterceptor).
 */
interface AuthRequestSpec
