// Stand-in for Minecraft's GameType: the game modes, looked up by name.
package net.minecraft.world;

public enum GameType {
    SURVIVAL("survival"), CREATIVE("creative"), ADVENTURE("adventure"), SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    /** The game mode of a name; an unknown name gives survival. */
    public static GameType func_77142_a(String name) {
        for (GameType type : values()) if (type.name.equals(name)) return type;
        return SURVIVAL;
    }
}
