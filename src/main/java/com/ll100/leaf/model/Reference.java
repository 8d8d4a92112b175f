/*
 * Serializable Lombok @Data bean holding a name and an audio URL string.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Reference implements Serializable {
	private String name;
	private String audioUrl;
}
