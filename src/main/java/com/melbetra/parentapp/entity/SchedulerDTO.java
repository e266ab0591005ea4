/*
 * Carries a kid's id and name, a parent id, a leave type, day-of-month, month-and-year and day-tag
 * text, and a date in milliseconds. It has plain getters and setters and no check that the text
 * fields agree with the millisecond value.
 */
package com.melbetra.parentapp.entity;

public class SchedulerDTO {
	
	private String dayOfMonth,monthAndYear,dayTag,kidId,kidName,parentId;
	/**
	 * Primitive long, so an unset value reads as 0 rather than null, while every string field
	 * defaults to null.
	 */
	private long dateInMilliSeconds;
	private String leaveType;
	
	public long getDateInMilliSeconds() {
		return dateInMilliSeconds;
	}

	public String getDayOfMonth() {
		return dayOfMonth;
	}

	public String getDayTag() {
		return dayTag;
	}

	public String getKidId() {
		return kidId;
	}

	

	public String getKidName() {
		return kidName;
	}

	public String getLeaveType() {
		return leaveType;
	}

	public String getMonthAndYear() {
		return monthAndYear;
	}

	public String getParentId() {
		return parentId;
	}

	public void setDateInMilliSeconds(long dateInMilliSeconds) {
		this.dateInMilliSeconds = dateInMilliSeconds;
	}

	

	public void setDayOfMonth(String dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public void setDayTag(String dayTag) {
		this.dayTag = dayTag;
	}

	public void setKidId(String kidId) {
		this.kidId = kidId;
	}

	public void setKidName(String kidName) {
		this.kidName = kidName;
	}

	public void setLeaveType(String leaveType) {
		this.leaveType = leaveType;
	}

	public void setMonthAndYear(String monthAndYear) {
		this.monthAndYear = monthAndYear;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	
	
}
