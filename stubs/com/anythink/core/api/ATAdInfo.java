// Stand-in for the TopOn (anythink) ads SDK (not served): facts about a shown ad.
package com.anythink.core.api;

public class ATAdInfo {
}
