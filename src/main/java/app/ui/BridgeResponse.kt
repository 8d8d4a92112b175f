/*
 * Carries a bridge reply, matched to its request by requestId; state decides whether data or error
 * applies.
 */
package app.ui

import com.ll100.leaf.model.Mappable
import java.io.Serializable

class BridgeResponse : Serializable, Mappable {
  lateinit var state: String
  lateinit var requestId: String
  var data: String? = null
  var error: String? = null

  override fun toString(): String {
    return "JavaScriptResult(state='$state', requestId='$requestId', data=$data, error=$error)"
  }
}
