package com.kg.analytics;

import com.kg.sdk.UmengAgent;

/**
 * Page statistics under this name; Umeng counts them (onPageStart / onPageEnd of UmengAgent).
 */
public class PageAnalyticsAgent extends UmengAgent {
}
