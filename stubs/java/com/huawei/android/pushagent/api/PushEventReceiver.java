// Stand-in for Huawei Push 2.x's PushEventReceiver: the receiver base class apps extend.
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
}
