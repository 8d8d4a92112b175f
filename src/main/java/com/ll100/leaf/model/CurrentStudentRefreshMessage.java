/*
 * Empty marker type that carries no data, only its type.
 */
package com.ll100.leaf.model;

public class CurrentStudentRefreshMessage {
}
