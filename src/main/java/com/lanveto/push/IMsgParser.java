package com.lanveto.push;

/** Fills a channel's message from its body; null when there is nothing to show. */
public interface IMsgParser<T> {

    IMessage parse(T message);
}
