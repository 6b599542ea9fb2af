package com.kg.v1.player.mediator;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the sides of one player: hands each event on to every side but its sender and asks the
 * other sides for data in the order they joined.
 */
public class PlayerMediator {

    private final List<MediatorBase> members = new ArrayList<>();

    void join(MediatorBase member) {
        members.add(member);
    }

    void send(MediatorBase from, MediatorEvent event, MediatorParams params) {
        for (MediatorBase member : new ArrayList<>(members)) {
            if (member != from) {
                member.onEvent(event, params);
            }
        }
    }

    Object query(MediatorBase from, PlayerDataKey key) {
        for (MediatorBase member : members) {
            Object data = member == from ? null : member.queryData(key);
            if (data != null) {
                return data;
            }
        }
        return null;
    }
}
