package com.ll100.leaf.client

/** What was asked for is not ready yet; the caller tries again later. */
class RetryLaterException(detailMessage: String) : LeafException(detailMessage)
