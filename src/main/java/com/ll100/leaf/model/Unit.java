/*
 * Serializable Lombok data holder that fulfils Heading by returning its name as the title and the
 * fixed type "Unit".
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Unit implements Serializable, Heading {
	private Integer id;
	private String name;
	private int errorbagQuestionsCount;

	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public String headingType() {
		return "Unit";
	}
}
