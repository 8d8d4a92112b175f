/*
 * Carries one bridge call's id, target name and JSON argument payload.
 */
package app.ui

import com.ll100.leaf.model.Mappable
import java.io.Serializable

class BridgeRequest : Serializable, Mappable {
  lateinit var requestId: String
  lateinit var name: String
  lateinit var payload: String
}
