package com.teldalia.kt.loc.widget.sortlistview;

import com.teldalia.kt.utils.ContactsUtil;

/**
 * Spells Chinese text in pinyin (other text stays as it is), for sorting and filtering by letter.
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();

	public static CharacterParser getInstance() {
		return characterParser;
	}

	public String getSpelling(String chs) {
		return ContactsUtil.getInstance().getPinyin(chs);
	}
}
