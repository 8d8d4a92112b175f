/*
 * Serializable class record tying a school and schoolbook to endpoint strings for its studentships
 * and teacherships.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Clazz implements Serializable {
	private Integer id;
	private String fullname;
	private School school;
	private String studentshipsEndpoint;
	private String teachershipsEndpoint;
	private Schoolbook schoolbook;

}
