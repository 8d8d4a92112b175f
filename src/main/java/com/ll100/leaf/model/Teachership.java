/*
 * Lombok data holder pairing an integer id with one Teacher object.
 */
package com.ll100.leaf.model;

import lombok.Data;

@Data
public class Teachership {
	private Integer id;
	private Teacher teacher;
}
