/*
 * Courseware entry that implements Heading, with Lombok-generated accessors.
 */
package com.ll100.leaf.model;

import lombok.Data;

@Data
public class Courseware implements Heading {
	private Integer id;
	private String name;
	private String type;
	private int errorbagQuestionsCount;
	private Integer unitId;
	private String textbookName;

	@Override
	public String getTitle() {
		return getName();
	}

	@Override
	public String headingType() {
		// Fixed type tag.
		return "Courseware";
	}
}
