/*
 * Signals a rejected request: the message is the collector's first error, and the headers and the
 * collector both stay readable.
 */
package com.ll100.leaf.client

import app.courseware.ErrorCollector
import java.util.HashMap

class ClientRequestInvalidException(errors: ErrorCollector, headers: HashMap<String, String>) : ClientRequestException(errors.firstErrorMessage()) {

    init {
        this.headers = headers
        this.errors = errors
    }

}
