/*
 * Student account data that extends User with a membership expiry date and a set of endpoint URLs;
 * every method derives membership state or a formatted expiry string from memberExpiredOn.
 */
package com.ll100.leaf.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class Student extends User {
	private int unfinishedHomeworksCount;
	private String studentWorkathonersEndpoint;
	private String studentErrorbagStatByUnitModulesUrl;
	private String studentErrorbagStatByTextbooksUrl;
	private String studentErrorbagRecordsUrl;
	private Date memberExpiredOn;
	private String memberTrialUrl;
	private String studentErrorbagRedoExamUrl;
	private String studentErrorbagStrengthenExamUrl;
	private String studentExamsUrl;
	private String memberSubscriptionsUrl;

	/**
	 * True only when no expiry date has ever been set.
	 */
	public boolean isNeverMemberSubscribed() {
		return memberExpiredOn == null;
	}

	/**
	 * A null date also counts as expired, so a never-subscribed student is expired too; an expiry
	 * equal to the current instant is not "after" it, so it is not yet expired.
	 */
	public boolean isMemberExpired() {
		return memberExpiredOn == null || new Date().after(memberExpiredOn);
	}

	/**
	 * Returns an empty string when no date is set; otherwise zero-padded year, month and day, each
	 * followed by its Chinese unit character.
	 */
	public String getErrorbagExpiredAtToChinese() {
		if (memberExpiredOn == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(memberExpiredOn);
	}
	
	public String getErrorbagExpiredAtToSolidus() {
		if (memberExpiredOn == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		return sdf.format(memberExpiredOn);
	}

	/**
	 * Counts from the current expiry while the membership is active, or from now (including the
	 * current time of day) once it has expired. For 30 days, an active membership moves 30 days
	 * past its expiry, and an expired one lands 30 days from today.
	 */
	public String increaseErrorbagExpiredAtToChinese(int days) {
		Calendar calendar = Calendar.getInstance();
		if (!isMemberExpired()) {
			calendar.setTime(memberExpiredOn);
		}
		calendar.add(Calendar.DAY_OF_MONTH, days);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(calendar.getTime());
	}
}
