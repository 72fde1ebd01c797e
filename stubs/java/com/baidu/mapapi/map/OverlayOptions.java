// Stand-in for the Baidu map SDK (a renderer no registry serves): something to put on the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
