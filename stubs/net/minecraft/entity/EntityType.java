// Stand-in for Minecraft's EntityType: a registered kind of entity and its factory.
package net.minecraft.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class EntityType<T extends Entity> extends ForgeRegistryEntry<EntityType<?>> {
    private static final Map<String, EntityType<?>> BY_NAME = new LinkedHashMap<>();

    /** Players are not made by their type. */
    public static final EntityType<Entity> field_200729_aH = register("player", null);
    public static final EntityType<Entity> PIG = register("pig", Entity::new);
    public static final EntityType<Entity> COW = register("cow", Entity::new);
    public static final EntityType<Entity> SHEEP = register("sheep", Entity::new);
    public static final EntityType<Entity> ZOMBIE = register("zombie", Entity::new);

    private final BiFunction<EntityType<T>, World, T> factory;

    EntityType(BiFunction<EntityType<T>, World, T> factory) {
        this.factory = factory;
    }

    private static EntityType<Entity> register(String name, BiFunction<EntityType<Entity>, World, Entity> factory) {
        EntityType<Entity> type = new EntityType<>(factory);
        type.setRegistryName("minecraft:" + name);
        BY_NAME.put(type.getRegistryName().toString(), type);
        return type;
    }

    /** A new entity of this type in the world, or null for types that are not made this way. */
    public T func_200721_a(World world) {
        return factory == null ? null : factory.apply(this, world);
    }

    public static EntityType<?> byName(String name) {
        return BY_NAME.get(name);
    }
}
