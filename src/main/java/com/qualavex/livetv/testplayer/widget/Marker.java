/*
 * Empty interface with no members, so a type can implement it only as a tag.
 */
package com.qualavex.livetv.testplayer.widget;

public interface Marker {
}
