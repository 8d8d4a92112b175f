package com.ll100.leaf.client

/** The answer sheet was taken over elsewhere, so this copy's token is no longer valid (409). */
class AnswerSheetTokenInvalidException : LeafException("答题卡已在其他地方打开")
