/*
 * Serializable Lombok data holder for a paper's name, partition name and audio URL.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class TestPaper implements Serializable {
	private String audioUrl;
	private String name;
	private String partitionName;
}
