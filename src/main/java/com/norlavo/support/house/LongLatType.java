/*
 * Coordinate system of a position; LongLatTypeParam sends its name() under key longLatType.
 */
package com.norlavo.support.house;

public enum LongLatType {
    baidu,
    gaode
}
