package com.teldalia.kt.loc.adapter;

/**
 * Adapter of one page of chat faces; the chat presenters keep one per page.
 */
public class FaceAdapter {
}
