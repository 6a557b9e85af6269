/*
 * Names two horizontal directions, Left and Right, and carries no other data.
 */
package com.melnebex.view.cardstackview;

public enum SwipeDirection {
    Left, Right
}
