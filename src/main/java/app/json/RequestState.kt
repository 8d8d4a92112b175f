/*
 * Only the three states; moving between them is up to callers.
 */
package app.json

/**
 * Where a one-off request stands: not started (or failed), running, or done.
 */
enum class RequestState {
    PENDING,
    REQUESTING,
    COMPLETED
}
