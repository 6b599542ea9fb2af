package com.kg.v1.ad.model;

/**
 * An ad of another network placed in a feed page (FeedResponse's "adsOther").
 */
public class OtherAdItem extends AdItem {
}
