/*
 * Serializable Lombok @Data bean pairing a UnitText with an audio URL string.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class RepeatText implements Serializable {
	private UnitText unitText;
	private String audioUrl;
}
