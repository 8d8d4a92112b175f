/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.ll100.leaf.model;

public class TeacherPublishMessage {
}
