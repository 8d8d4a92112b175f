/*
 * Serializable pairing of a unit text with the URL of its audio.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ListenText implements Serializable {
	private UnitText unitText;
	private String audioUrl;
}
