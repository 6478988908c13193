package com.teldalia.kt.ui;

public class MarkerIcons {
}
