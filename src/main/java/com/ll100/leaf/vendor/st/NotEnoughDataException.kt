package com.ll100.leaf.vendor.st

/**
 * The SkEgn engine heard too little audio to score (its error 53001).
 */
class NotEnoughDataException : Exception("录音时间太短")
