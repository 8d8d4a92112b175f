/*
 * Error message lists grouped by key, kept in insertion order.
 */
package com.ll100.leaf.model;

import java.util.LinkedHashMap;
import java.util.List;

import lombok.Data;

@Data
public class ErrorsObject {
	LinkedHashMap<String, List<String>> errors;

	public String firstErrorMessage() {
		// Throws if the map or its first list is empty.
		return getErrors().values().iterator().next().get(0);
	}
}
