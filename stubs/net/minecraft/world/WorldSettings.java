// Stand-in for Minecraft's WorldSettings: the options a new world is created with.
package net.minecraft.world;

import com.google.gson.JsonElement;

public final class WorldSettings {
    private final long seed;
    private final GameType gameType;
    private final boolean structures;
    private final boolean hardcore;
    private final WorldType type;
    private boolean commands;
    private boolean bonusChest;
    /**
     * Stored but never returned here, where the game's class has a getter for the generator
     * options.
     */
    private JsonElement generatorOptions;

    public WorldSettings(long seed, GameType gameType, boolean structures, boolean hardcore, WorldType type) {
        this.seed = seed;
        this.gameType = gameType;
        this.structures = structures;
        this.hardcore = hardcore;
        this.type = type;
    }

    /** enableBonusChest. */
    public WorldSettings func_77159_a() {
        bonusChest = true;
        return this;
    }

    /** enableCommands. */
    public WorldSettings func_77166_b() {
        commands = true;
        return this;
    }

    /** setGeneratorOptions. */
    public WorldSettings func_205390_a(JsonElement options) {
        generatorOptions = options;
        return this;
    }

    /** isBonusChestEnabled. */
    public boolean func_77167_c() {
        return bonusChest;
    }

    /** getSeed. */
    public long func_77160_d() {
        return seed;
    }

    public GameType func_77162_e() {
        return gameType;
    }

    /** isHardcoreModeEnabled. */
    public boolean func_77158_f() {
        return hardcore;
    }

    /** isMapFeaturesEnabled (structures). */
    public boolean func_77164_g() {
        return structures;
    }

    public WorldType func_77165_h() {
        return type;
    }

    /** areCommandsAllowed. */
    public boolean func_77163_i() {
        return commands;
    }
}
