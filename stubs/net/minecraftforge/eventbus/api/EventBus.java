// Stand-in for Forge's event bus implementation: plain reflection over @SubscribeEvent methods.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventBus implements IEventBus {
    private record Handler(Object target, Method method, Class<?> type) {}

    // Replaced, never changed in place, so a post can run over the list it read.
    private volatile List<Handler> handlers = List.of();

    @Override
    public synchronized void register(Object target) {
        for (Handler h : handlers) if (h.target == target) return;
        boolean statics = target instanceof Class;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        List<Method> methods = new ArrayList<>();
        for (Method m : owner.getMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == statics) methods.add(m);
        }
        // Handlers run in the order their targets were registered, and by method name within one
        // target; Forge's bus orders them by EventPriority instead.
        methods.sort(Comparator.comparing(Method::getName)); // getMethods() has no fixed order
        List<Handler> next = new ArrayList<>(handlers);
        for (Method m : methods) {
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            m.setAccessible(true); // the declaring class may not be public
            next.add(new Handler(target, m, params[0]));
        }
        handlers = List.copyOf(next);
    }

    @Override
    public synchronized void unregister(Object target) {
        List<Handler> next = new ArrayList<>(handlers);
        next.removeIf(h -> h.target == target);
        handlers = List.copyOf(next);
    }

    /** No event is cancellable here, so this returns false. */
    @Override
    public boolean post(Event event) {
        for (Handler h : handlers) {
            if (!h.type.isInstance(event)) continue;
            try {
                h.method.invoke(h.target instanceof Class ? null : h.target, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException r) throw r;
                if (cause instanceof Error err) throw err;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }
}
