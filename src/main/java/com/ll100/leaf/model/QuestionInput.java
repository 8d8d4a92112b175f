/*
 * Lombok @Data bean holding an id, a size, a list of answer strings and the correct answer.
 */
package com.ll100.leaf.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class QuestionInput implements Serializable {
	private Integer id;
	
	private String size;
	private List<String> answers;
	private String correctAnswer;
}
