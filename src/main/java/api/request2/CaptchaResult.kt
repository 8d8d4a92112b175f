/*
 * Holds a captcha key, image URL and error; reading any of them before it is set throws
 * UninitializedPropertyAccessException.
 */
package api.request2

import com.ll100.leaf.model.Mappable

class CaptchaResult : Mappable {
    lateinit var captchaKey: String
    lateinit var captchaImageUrl: String
    lateinit var error: String
}
