// Stand-in for the TopOn (anythink) ads SDK (not served): the small "eye" view a splash ad may leave behind.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
