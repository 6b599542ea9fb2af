// Stand-in for Xiaomi MiPush's MiPushMessage: one pushed message (passThrough 1 = pass-through,
// 0 = notification) and its extras.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {
    private int passThrough;
    private Map<String, String> extra = new HashMap<>();

    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
