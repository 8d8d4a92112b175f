/*
 * Lombok @Data bean for one timed piece of text, with a start time, a duration and content; unlike
 * its neighbours it does not implement Serializable.
 */
package com.ll100.leaf.model;

import lombok.Data;

@Data
public class RepeatTextItem {
	private Double startTime;
	private Double duration;
	private String content;
}
