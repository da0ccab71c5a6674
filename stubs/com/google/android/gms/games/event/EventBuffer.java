// Stand-in for Google Play Games' EventBuffer (not served): a list of events.
package com.google.android.gms.games.event;

import java.util.Iterator;
import java.util.List;

public class EventBuffer implements Iterable<Event> {

    private final List<Event> events;

    public EventBuffer(List<Event> events) {
        this.events = events;
    }

    public int getCount() {
        return events.size();
    }

    public Event get(int position) {
        return events.get(position);
    }

    public void release() {
    }

    @Override
    public Iterator<Event> iterator() {
        return events.iterator();
    }
}
