package com.kg.v1.share;

/**
 * Targets a ShareItem can point to.
 */
public enum SharePlatform {
    WEIXIN_PYQ,
    WEIXIN_FRIEND,
    QQ_FRIEND,
    QQ_KJ,
    SINA,
    /** The video as a picture with its link's QR code (KgShareBitmapFragment). */
    PICTURE,
    MORE;
}
