// Stand-in for Brightcove's Android player (com.brightcove.player, served only from Brightcove's own
// repository, not here): a plain player that plays nothing; only the members the older news screens call.
// Hands each emitted event to the listeners of its type; a once-listener goes after its first event.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitterImpl implements EventEmitter {
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    /**
     * Gives the list's size as the token; the SDK gives a token unique to this listener.
     */
    @Override
    public int on(String type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
        return list.size();
    }

    @Override
    public int once(final String type, final EventListener listener) {
        return on(type, new EventListener() {
            @Override
            public void processEvent(Event event) {
                listeners.get(type).remove(this);
                listener.processEvent(event);
            }
        });
    }

    @Override
    public void off() {
        listeners.clear();
    }

    @Override
    public void emit(String type) {
        List<EventListener> list = listeners.get(type);
        if (list != null) {
            Event event = new Event(type);
            for (EventListener listener : new ArrayList<>(list)) {
                listener.processEvent(event);
            }
        }
    }
}
