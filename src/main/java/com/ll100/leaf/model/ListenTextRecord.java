/*
 * Playback progress as played time and a finished flag, with Lombok accessors; not Serializable.
 */
package com.ll100.leaf.model;

import lombok.Data;

@Data
public class ListenTextRecord {
	private double playedTime;
	private boolean finished;
}
