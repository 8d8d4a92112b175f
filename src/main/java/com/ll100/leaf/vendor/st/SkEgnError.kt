/*
 * Carries the engine's raw reply as its message; verifyJsonError answers false for unparsable
 * text, and errorId answers 0 when errId is absent.
 */
package com.ll100.leaf.vendor.st

import org.json.JSONObject

/**
 * An error answered by the SkEgn speech engine: its result JSON carries an "errId".
 */
class SkEgnError(val json: String) : Exception(json) {

    fun verifyJsonError(): Boolean = runCatching { JSONObject(json).has("errId") }.getOrDefault(false)

    fun errorId(): Int = JSONObject(json).optInt("errId")
}
