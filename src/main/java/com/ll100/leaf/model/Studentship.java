/*
 * Links an id to a Student; Lombok @Data generates the accessors.
 */
package com.ll100.leaf.model;

import lombok.Data;

@Data
public class Studentship {
	private Integer id;
	private Student student;
}
