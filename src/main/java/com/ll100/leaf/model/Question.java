/*
 * Serializable question holding its text, category, plain and HTML explanations, suite, and option
 * and input lists, with Lombok-generated accessors.
 */
package com.ll100.leaf.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Question implements Serializable {
	private Integer id;
	private String question;
	private String category;
	private String subjective;
	private String explan;
	private String explanHtml;
	private String mobileUrl;
	private String content;
	private QuestionSuite suite;
	private List<QuestionOption> options;
	private List<QuestionInput> inputs;
}
