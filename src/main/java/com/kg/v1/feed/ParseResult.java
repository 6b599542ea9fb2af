package com.kg.v1.feed;

import java.util.List;

/**
 * The users of a user-list answer ("data.users"), as CardParser.parseResult reads them; turned
 * into cards by CardParser.parseCardList(data, style).
 */
public class ParseResult {

    private final List<CardStatus> data;

    public ParseResult(List<CardStatus> data) {
        this.data = data;
    }

    public List<CardStatus> getData() {
        return data;
    }
}
