/*
 * Collects form fields in insertion order for a request body. Most adders turn a typed value into
 * a NameValuePair string, skipping it when null or using the optional string fallback instead;
 * addItem stores UploadEntry objects in the same list.
 */
package api.request2

import org.joda.time.DateTime
import java.io.File
import java.math.BigDecimal
import java.util.LinkedList

class FormParams {
    /**
     * Set only by addItem; the typed adders leave it unchanged.
     */
    var modified: Boolean = false
    /**
     * Typed as Any because it holds both NameValuePair and UploadEntry entries.
     */
    var items: LinkedList<Any> = LinkedList<Any>()

    fun addItem(item: UploadEntry) {
        modified = true
        items.add(item)
    }

    // Files are not added to the form.
    fun addFile(name: String, file: File?) {
    }

    fun addBoolean(name: String, b: Boolean?) {
        // A null b throws here; true is sent as "1" and false as "0".
        if (b!!) {
            items.add(NameValuePair(name, "1"))
        } else {
            items.add(NameValuePair(name, "0"))
        }
    }

    /**
     * Example: addDouble("score", null, "n/a") adds score=n/a; with both values null nothing is
     * added. The other typed adders follow the same rule.
     */
    fun addDouble(name: String, d: Double?, s: String? = null) {
        if (d != null) {
            items.add(NameValuePair(name, d.toString()))
        } else if (s != null) {
            items.add(NameValuePair(name, s.toString()))
        }
    }

    fun addInteger(name: String, integer: Int?, s: String? = null) {
        if (integer != null) {
            items.add(NameValuePair(name, integer.toString()))
        } else if (s != null) {
            items.add(NameValuePair(name, s.toString()))
        }
    }

    fun addLong(name: String, l1: Long?, s: String? = null) {
        if (l1 != null) {
            items.add(NameValuePair(name, l1.toString()))
        } else if (s != null) {
            items.add(NameValuePair(name, s.toString()))
        }
    }

    fun addString(name: String, s: String?, s1: String? = null) {
        if (s != null) {
            items.add(NameValuePair(name, s))
        } else if (s1 != null) {
            items.add(NameValuePair(name, s1))
        }
    }

    fun addDecimal(name: String, decimal: BigDecimal?, s: String? = null) {
        if (decimal != null) {
            items.add(NameValuePair(name, decimal.toString()))
        } else if (s != null) {
            items.add(NameValuePair(name, s.toString()))
        }
    }

    fun addDateTime(name: String, time: DateTime?) {
        if (time != null) {
            items.add(NameValuePair(name, time.toString()))
        }
    }

    /**
     * Counts every entry, upload items included.
     */
    fun isEmpty() = items.isEmpty()
    fun isNotEmpty() = items.isNotEmpty()

}
