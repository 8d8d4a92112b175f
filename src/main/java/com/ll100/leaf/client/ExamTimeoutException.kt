package com.ll100.leaf.client

/** The server refused an answer sheet because the exam's time is over (409 exam_timeout). */
class ExamTimeoutException : LeafException("考试时间已结束")
