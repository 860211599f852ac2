// Stand-in for Forge's IEventBus (plain, for running the mod here): listeners are the @SubscribeEvent
// methods of a registered object (instance methods) or class (static methods), by their parameter type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public interface IEventBus {
    void register(Object target);

    /** Hands the event to every listener of its type, in the order they were registered. */
    boolean post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private record Listener(Object owner, Method method) {}

            private final List<Listener> listeners = new ArrayList<>();

            @Override
            public void register(Object target) {
                boolean statics = target instanceof Class<?>;
                Class<?> type = statics ? (Class<?>) target : target.getClass();
                for (Method method : type.getDeclaredMethods()) {
                    if (!method.isAnnotationPresent(SubscribeEvent.class) || method.getParameterCount() != 1
                            || Modifier.isStatic(method.getModifiers()) != statics) continue;
                    method.setAccessible(true);
                    listeners.add(new Listener(statics ? null : target, method));
                }
            }

            @Override
            public boolean post(Event event) {
                for (Listener listener : List.copyOf(listeners)) {
                    if (!listener.method().getParameterTypes()[0].isInstance(event)) continue;
                    try {
                        listener.method().invoke(listener.owner(), event);
                    } catch (InvocationTargetException e) {
                        if (e.getCause() instanceof RuntimeException r) throw r;
                        if (e.getCause() instanceof Error err) throw err;
                        throw new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return false;
            }
        };
    }
}
