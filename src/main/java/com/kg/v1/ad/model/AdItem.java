package com.kg.v1.ad.model;

/**
 * An ad placed in a feed page (FeedResponse's "ads"); nothing in the tree reads one yet.
 */
public class AdItem {
}
