/*
 * Lets the outer player send integer commands back to the page that started playback.
 */
package com.kg.v1.index.base;

public interface SquareCommandListener {
    public void simpleCmdFromOuterSquare(int cmd);

}
