/*
 * Serializable Lombok data holder with id, name, an int question count defaulting to zero, and a
 * Courseware list.
 */
package com.ll100.leaf.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Textbook implements Serializable {
	private Integer id;
	private String name;
	private int errorbagQuestionsCount;
	private List<Courseware> coursewares;
}
