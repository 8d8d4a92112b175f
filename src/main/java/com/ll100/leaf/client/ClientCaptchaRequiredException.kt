/*
 * Signals a request that needs a captcha, carrying the message, the headers and a mutable
 * CaptchaResult.
 */
package com.ll100.leaf.client

import api.request2.CaptchaResult
import java.util.HashMap

class ClientCaptchaRequiredException(errors: String, headers: HashMap<String, String>, var captchaErrorObject: CaptchaResult) : ClientRequestException(errors, headers) {

    init {
        this.headers = headers
    }

}
