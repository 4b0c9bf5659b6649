/*
 * Names a center position and four edges; ChildEntry keeps one as its anchor.
 */
package com.qualavex.livetv.testplayer.linerview;

enum AnchorSide {
    ECenter,
    ETop,
    EBottom,
    ELeft,
    ERight;
}
