// Stand-in for Google Play Games' EventsClient (not served): counts of one account's events.
package com.google.android.gms.games;

import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventsClient {

    private final Map<String, Long> counts;

    EventsClient(Map<String, Long> counts) {
        this.counts = counts;
    }

    public void increment(String eventId, int incrementAmount) {
        Long count = counts.get(eventId);
        counts.put(eventId, (count == null ? 0 : count) + incrementAmount);
    }

    /**
     * forceReload is ignored here and counts are always fresh. Play Games may answer from its
     * cache when it is false.
     */
    public Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        List<Event> events = new ArrayList<>();
        for (Map.Entry<String, Long> entry : counts.entrySet()) {
            events.add(new Event(entry.getKey(), entry.getValue()));
        }
        return Tasks.forResult(new AnnotatedData<>(new EventBuffer(events)));
    }
}
