// Replacement of the tigase jaxmpp client library: delivers events to the handlers added for their class.
package tigase.jaxmpp.core.client.eventbus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventBus {
    private static final Logger log = Logger.getLogger(EventBus.class.getName());

    private final Map<Class<?>, List<EventHandler>> handlers = new ConcurrentHashMap<>();

    /** Adds a handler for one event class; adding the same handler twice has no effect. */
    public <H extends EventHandler> void addHandler(Class<? extends Event<H>> eventClass, H handler) {
        List<EventHandler> list = handlers.computeIfAbsent(eventClass, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(handler)) {
            list.add(handler);
        }
    }

    public <H extends EventHandler> void remove(Class<? extends Event<H>> eventClass, H handler) {
        List<EventHandler> list = handlers.get(eventClass);
        if (list != null) {
            list.remove(handler);
        }
    }

    /** Calls the handlers of the event's class on the calling thread; a failing handler is logged. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void fire(Event<?> event) {
        List<EventHandler> list = handlers.get(event.getClass());
        if (list == null) {
            return;
        }
        for (EventHandler h : list) {
            try {
                ((Event) event).dispatch(h);
            } catch (Throwable e) {
                // Failures are only logged, unlike jaxmpp's DefaultEventBus, which throws an
                // EventBusException after running every handler.
                log.log(Level.WARNING, "handler of " + event.getClass().getSimpleName() + " failed", e);
            }
        }
    }
}
