package com.t47.ringscoop;

/**
 * One row of the schedule and contact lists. toString() gives the title, from which the lists
 * read the file number back.
 */
public class RowItem {
	private String title;
	private String desc;
	private String type;

	public RowItem(String title, String desc, String type) {
		this.title = title;
		this.desc = desc;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getType() {
		return type;
	}

	@Override
	public String toString() {
		return title;
	}
}
