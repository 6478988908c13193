package com.teldalia.kt.loc.widget.sortlistview;

/**
 * One row of the letter-sorted list: its name and the letter of its section ("#" for no letter).
 */
public class SortModel {

	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetter() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
