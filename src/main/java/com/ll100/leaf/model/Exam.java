/*
 * Serializable exam record holding its quiz, quiz URLs and a remaining-records count.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Exam implements Serializable {
	private Integer id;
	private String headingTitle;
	private Integer remainRecordsCount;
	private String quizUrl;
	private String nextQuizUrl;
	private Quiz quiz;
}
