/*
 * Serializable homework assignment batch holding publication details and its list of homeworks,
 * which hasHomework searches by id.
 */
package com.ll100.leaf.model;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class Workathon implements Serializable {
	private String remark;
	private Date publishedOn;
	private Clazz clazz;
	private String rowId;
	private String teacherName;

	private List<Homework> homeworks;

	public boolean hasHomework(Integer homeworkId) {
		// This is a linear scan. Objects.equal compares the Integer ids by value and is null-safe,
		// so a null homeworkId matches only a homework whose id is null.
		return Iterables.any(getHomeworks(), new Predicate<Homework>() {
			@Override
			public boolean apply(Homework homework) {
				return Objects.equal(homework.getId(), homeworkId);
			}
		});
	}
}
