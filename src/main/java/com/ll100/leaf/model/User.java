/*
 * Serializable user record with Lombok-generated accessors; two users are equal exactly when their
 * clientToken values match, whatever their other fields hold.
 */
package com.ll100.leaf.model;

import com.google.common.base.Objects;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(of = "clientToken")
public class User implements Serializable {
	protected Integer id;
	protected String type;

	protected String name;
	protected String phone;

	protected String userEndpoint;
	protected String passwordEndpoint;
	protected String phoneEndpoint;
	protected String avatarUrl;

	protected String[] channels;
	protected Clazz clazz;
	protected String clientToken;
	protected String clazzesEndpoint;

	/**
	 * Objects.equal is null-safe, so a user with a null type is neither student nor teacher.
	 */
	public boolean isStudent() {
		return Objects.equal(type, "Student");
	}

	public boolean isTeacher() {
		return Objects.equal(type, "Teacher");
	}
}
