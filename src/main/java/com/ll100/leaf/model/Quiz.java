/*
 * Lombok @Data bean grouping a status string with a list of questions and a list of answer inputs.
 */
package com.ll100.leaf.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Quiz implements Serializable {
	private String status;
	private List<Question> questions;
	private List<AnswerInput> answerInputs;
}
