// Stand-in for Forge 47's event bus implementation: listeners called by the event's class.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> call) { }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            }
            Object owner = statics ? null : target;
            listeners.add(new Listener(m.getParameterTypes()[0], e -> {
                try {
                    m.invoke(owner, e);
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException("Listener " + m + " failed", ex.getCause() != null ? ex.getCause() : ex);
                }
            }));
        }
    }

    @Override
    public boolean post(Event event) {
        // Calls every matching listener in registration order, even after one cancels the event;
        // Forge skips later listeners unless they ask for canceled events, and it honours
        // priorities.
        for (Listener l : new ArrayList<>(listeners)) {
            if (l.type().isInstance(event)) l.call().accept(event);
        }
        return event.isCanceled();
    }
}
