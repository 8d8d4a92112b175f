package api.request2

/**
 * Marks a request sent with the signed-in account's bearer token (TokenAuthInterceptor).
 */
interface AuthenticatedRequest
