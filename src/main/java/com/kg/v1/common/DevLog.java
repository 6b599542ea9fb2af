package com.kg.v1.common;

import com.kg.v1.log.Logger;

/**
 * The engineer mode's log of statistics events (DebugUtil.isDevLogEnabled): one line per event.
 */
public class DevLog {

    public static void write(String line) {
        Logger.info("DevLog", line);
    }
}
