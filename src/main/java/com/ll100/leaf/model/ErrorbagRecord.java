/*
 * Pairs a question with its recorded answer inputs and a mobile URL.
 */
package com.ll100.leaf.model;

import java.util.List;

import lombok.Data;

@Data
public class ErrorbagRecord {
	private Integer id;
	private String mobileUrl;
	private Question question;
	private List<AnswerInput> answerInputs;
}
