package com.lanveto.push.hwpush;

import com.lanveto.push.getui.GPushMsgParse;

/**
 * Parses Huawei messages: their body is the app server's push JSON that GeTui messages carry too
 * (msgId, title, content, type, time, extras.videoId).
 */
public class HwPushMsgParse extends GPushMsgParse {
}
