/*
 * Holds one form field as a mutable key and its string value; FormParams stores these in order.
 */
package api.request2

class NameValuePair(var key: String, var value: String)
