package com.kg.sdk;

/**
 * Page statistics under this name; Umeng counts them (onPageStart / onPageEnd of UmengAgent).
 */
public class AnalyticsAgent extends UmengAgent {
}
