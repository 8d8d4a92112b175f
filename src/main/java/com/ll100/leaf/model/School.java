/*
 * Serializable Lombok @Data bean whose only field is a name.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class School implements Serializable {
	private String name;
}
