package com.teldalia.kt.ui.slidemenu;

public class SlidingMenu {
}
