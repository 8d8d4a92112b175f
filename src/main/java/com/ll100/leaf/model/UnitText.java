/*
 * Serializable Lombok data holder storing a unitId alongside a name, inline content, a content URL
 * and an audio URL.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class UnitText implements Serializable {
	private Integer id;
	private Integer unitId;
	private String contentUrl;
	private String name;
	private String audioUrl;
	private String content;
}
