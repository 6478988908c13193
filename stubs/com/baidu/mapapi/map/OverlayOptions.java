// Stand-in for the Baidu map SDK (not served): base of the v3 shape options; each makes its own shape.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
