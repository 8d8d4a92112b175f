/*
 * Lombok @Data bean recording a homework id, creation and finish dates, and a content endpoint
 * string.
 */
package com.ll100.leaf.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class ReferenceRecord implements Serializable {
	private Integer homeworkId;
	private Date finishedAt;
	private Date createdAt;
	private String contentEndpoint;
}
