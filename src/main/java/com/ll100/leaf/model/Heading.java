/*
 * Contract for heading items: an id, a title and a type-name tag.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

public interface Heading extends Serializable {
	public Integer getId();
	public String getTitle();
	public String headingType();
}
