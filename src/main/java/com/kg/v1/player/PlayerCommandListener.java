/*
 * Callback through which the header view sends numeric commands to its host.
 */
package com.kg.v1.player;

public interface PlayerCommandListener {

    int simpleCommand(int cmd);
}
