/*
 * Lombok @Data bean with a schoolbook's id, name, grade name and semester, plus URL strings for
 * its unit modules and unit texts.
 */
package com.ll100.leaf.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Schoolbook implements Serializable {
	private Integer id;
	private String name;
	private String gradeName;
	private String semester;
	private String unitModulesUrl;
	private String unitTextsUrl;
}
