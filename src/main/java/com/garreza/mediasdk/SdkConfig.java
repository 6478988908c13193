package com.garreza.mediasdk;

/**
 * Settings of the media SDK shared by the proxy and its helpers.
 */
public class SdkConfig {
	/** Folder the font library asset is copied to. */
	public static String fontDirectory = "";
	/** Name of the font library asset. */
	public static final String fontFileName = "vcom_font.ttf";
	/** Audio engine of the native side (id 41); 2 = remote audio is played from Java. */
	public static int audioEngineType = 0;
	/** Last value set for SDK parameter 37. */
	public static int param37Value = 0;
}
