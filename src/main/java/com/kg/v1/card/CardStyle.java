package com.kg.v1.card;

/**
 * How a card of a type is drawn: LocalVideo marks the "more" footer under the recommended videos,
 * SplitLine a header drawn as a divider only, Simple a user cell that shows the signature.
 */
public enum CardStyle {
    LocalVideo, SplitLine, Simple
}
