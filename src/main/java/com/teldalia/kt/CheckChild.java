package com.teldalia.kt;

/**
 * A screen made of pages that a page can ask to switch (page 0 is the first).
 */
interface CheckChild {
	void switchPage(int page);
}
