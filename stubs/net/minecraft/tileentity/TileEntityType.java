// Stand-in for Minecraft's TileEntityType: a registered kind of tile entity and its factory.
package net.minecraft.tileentity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.registries.ForgeRegistryEntry;

/**
 * Only three types exist here, and each makes a bare TileEntity or an empty ticking one, where the
 * game's types make their own tile entity classes.
 */
public class TileEntityType<T extends TileEntity> extends ForgeRegistryEntry<TileEntityType<?>> {
    private static final Map<String, TileEntityType<?>> BY_NAME = new LinkedHashMap<>();

    public static final TileEntityType<TileEntity> CHEST = register("chest", false);
    public static final TileEntityType<TileEntity> FURNACE = register("furnace", true);
    public static final TileEntityType<TileEntity> MOB_SPAWNER = register("mob_spawner", true);

    private final Supplier<T> factory;

    TileEntityType(Supplier<T> factory) {
        this.factory = factory;
    }

    private static TileEntityType<TileEntity> register(String name, boolean ticking) {
        TileEntityType<TileEntity>[] type = new TileEntityType[1];
        type[0] = new TileEntityType<>(() -> ticking ? new TickingTileEntity(type[0]) : new TileEntity(type[0]));
        type[0].setRegistryName("minecraft:" + name);
        BY_NAME.put(type[0].getRegistryName().toString(), type[0]);
        return type[0];
    }

    public T func_200968_a() {
        return factory.get();
    }

    public static TileEntityType<?> byName(String name) {
        return BY_NAME.get(name);
    }

    static class TickingTileEntity extends TileEntity implements ITickableTileEntity {
        TickingTileEntity(TileEntityType<?> type) {
            super(type);
        }

        @Override
        public void func_73660_a() {
        }
    }
}
