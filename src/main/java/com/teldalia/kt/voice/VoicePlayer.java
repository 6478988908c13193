package com.teldalia.kt.voice;

public class VoicePlayer {
}
