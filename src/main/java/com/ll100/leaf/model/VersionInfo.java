/*
 * Describes one released version, with version-string ordering and expiry checks. Equality uses
 * only the version string, while compareTo orders by the numeric dotted parts.
 */
package com.ll100.leaf.model;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Collections2;
import com.google.common.collect.ComparisonChain;
import com.google.common.primitives.Ints;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(of = "version")
public class VersionInfo implements Comparable<VersionInfo> {
	private String target;
	private String version;
	private String notes;
	private Date releasedOn;
	private Date expiredOn;
	private String downloadUrl;

	public VersionInfo(String version) {
		this.version = version;
	}

	/**
	 * Any non-null expiredOn counts as expired, whatever its date relative to now.
	 */
	public boolean isExpired() {
		return getExpiredOn() != null;
	}

	/**
	 * A null VersionInfo also counts as expired, so callers can pass a missing lookup result
	 * directly.
	 */
	public static boolean isExpired(VersionInfo version) {
		return (version == null || version.isExpired());
	}

	@Override
	public int compareTo(VersionInfo another) {
		Function<String, int[]> versionToInt = new Function<String, int[]>() {
			@Override
			public int[] apply(String input) {
				Collection<Integer> split = Collections2.transform(Arrays.asList(input.split("\\.")), new Function<String, Integer>() {
					@Override
					public Integer apply(String input) {
						// A part that does not parse as an int, such as "2-beta" or an empty
						// string, becomes 0 instead of failing.
						return Optional.fromNullable(Ints.tryParse(input)).or(0);
					}
				});
				return Ints.toArray(split);
			}
		};

		// Pad to at least three parts so a short version like "1.0" compares as "1.0.0";
		// parts beyond the third are ignored.
		int[] lhs = versionToInt.apply(version);
		lhs = Ints.ensureCapacity(lhs, 3, 0);
		int[] rhs = versionToInt.apply(another.version);
		rhs = Ints.ensureCapacity(rhs, 3, 0);

		// Example: "1.10" against "1.9.5" gives [1,10,0] against [1,9,5]; the first parts tie and
		// 10 > 9 decides, so the result is positive.
		ComparisonChain chain = ComparisonChain.start();
		chain = chain.compare(lhs[0], rhs[0]);
		chain = chain.compare(lhs[1], rhs[1]);
		chain = chain.compare(lhs[2], rhs[2]);

		return chain.result();
	}

	/**
	 * Wraps both strings in throwaway instances so plain strings can be ordered with the same
	 * rules.
	 */
	public static int compareVersion(String lhs, String rhs) {
		return new VersionInfo(lhs).compareTo(new VersionInfo(rhs));
	}
}
