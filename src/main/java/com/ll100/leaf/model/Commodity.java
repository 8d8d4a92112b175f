/*
 * Holds only a price; Lombok's @Data generates its getter, setter, equals, hashCode and toString.
 */
package com.ll100.leaf.model;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * A thing for sale, as /v2/commodities/{commodity} gives it.
 */
@Data
public class Commodity implements Serializable {
	private BigDecimal price;
}
