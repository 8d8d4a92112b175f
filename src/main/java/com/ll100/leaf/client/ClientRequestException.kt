/*
 * Base type for client request failures. Headers and errors are lateinit, so reading one that was
 * never assigned throws UninitializedPropertyAccessException.
 */
package com.ll100.leaf.client

import app.courseware.ErrorCollector
import java.util.HashMap

open class ClientRequestException : LeafException {
    lateinit var headers: HashMap<String, String>
    lateinit var errors: ErrorCollector

    constructor(detailMessage: String) : super(detailMessage)
    constructor(detailMessage: String, headers: HashMap<String, String>) : super(detailMessage) {
        this.headers = headers
    }
}
