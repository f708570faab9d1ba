/*
 * Arc sides, each with an int value: RIGHT is 0, LEFT is 1.
 */
package com.dranelio.activity.weline.arcanimator;

public enum Side {
    RIGHT(0),
    LEFT(1);

    final int value;

    Side(int value) {
        this.value = value;
    }
}
