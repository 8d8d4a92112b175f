/*
 * Serializable Lombok data holder grouping a list of Unit objects under an id, a name and a
 * question count.
 */
package com.ll100.leaf.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class UnitModule implements Serializable {
	private Integer id;
	private String name;
	private int errorbagQuestionsCount;
	private List<Unit> units;
}
