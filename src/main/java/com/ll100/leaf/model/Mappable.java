package com.ll100.leaf.model;

/**
 * Marks a class that is mapped to and from the server's JSON.
 */
public interface Mappable {
}
