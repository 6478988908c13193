/*
 * Orders SortModel items by their sort letter: equal letters tie, "@" sorts first, "#" sorts last,
 * and any other letters fall back to String.compareTo.
 */
package com.teldalia.kt.loc.widget.sortlistview;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetter().equals(o2.getSortLetter())) {
			return 0;
		} else if (o1.getSortLetter().equals("@")
				|| o2.getSortLetter().equals("#")) {
			return -1;
		} else if (o1.getSortLetter().equals("#")
				|| o2.getSortLetter().equals("@")) {
			return 1;
		} else {
			// E.g. "A" against "C" returns a negative value, so "A" comes first.
			return o1.getSortLetter().compareTo(o2.getSortLetter());
		}
	}

}
