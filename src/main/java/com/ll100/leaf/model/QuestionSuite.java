/*
 * Serializable Lombok @Data bean that pairs an integer id with a content string.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class QuestionSuite implements Serializable {
	private Integer id;
	private String content;
}
