/*
 * Serializable answer to one question input; status starts as "pending", and both checks compare
 * it by exact, null-safe string match.
 */
package com.ll100.leaf.model;

import com.google.common.base.Objects;

import java.io.Serializable;

import lombok.Data;

@Data
public class AnswerInput implements Serializable {
	private Integer id;
	private int questionInputId;
	private String answer;
	private String status = "pending";

	public boolean statusIsCorrect() {
		return Objects.equal("correct", this.status);
	}

	public boolean statusIsWrong() {
		return Objects.equal("wrong", this.status);
	}
}
