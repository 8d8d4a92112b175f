/*
 * Unauthorized-request failure carrying only a message, so headers and errors stay unassigned.
 */
package com.ll100.leaf.client

class ClientUnauthorizedException(detailMessage: String) : ClientRequestException(detailMessage)
