/*
 * Root exception for the client package, holding just a detail message.
 */
package com.ll100.leaf.client

open class LeafException(detailMessage: String) : Exception(detailMessage) {
}
