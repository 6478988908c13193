package com.teldalia.kt.text.html;

public class HtmlImageGetter {
}
