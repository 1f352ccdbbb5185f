// Stand-in for Forge's IEventBus: handlers are registered by object and called on post.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** Adds the @SubscribeEvent methods of the object (or the static ones of a Class). */
    void register(Object target);

    void unregister(Object target);

    /** Calls every handler whose parameter type accepts the event; returns whether it was cancelled. */
    boolean post(Event event);
}
