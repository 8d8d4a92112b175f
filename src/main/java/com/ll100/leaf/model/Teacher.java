/*
 * Lombok data holder extending User with four URL strings; its generated equality also compares
 * the inherited User fields.
 */
package com.ll100.leaf.model;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class Teacher extends User {
	private String teacherWorkathonsUrl;

	private String teacherHomeworksUrl;

	private String teacherCoursewaresUrl;

	private String teacherTextbooksUrl;
}
