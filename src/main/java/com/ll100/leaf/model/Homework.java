/*
 * Serializable record of a homework assignment, with Lombok @Data generating accessors, equals,
 * hashCode and toString for its linked courseware, partition name and several endpoint strings.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Homework implements Serializable {
	private Integer id;
	private String textbookName;
	private Courseware courseware;
	private String partitionName;
	private String listenTextEndpoint;
	private String homeworkPaperEndpoint;
	private String referenceEndpoint;
	private String repeatTextEndpoint;
	private String testPaperEndpoint;
	private String testPaperPartitionEndpoint;
}
