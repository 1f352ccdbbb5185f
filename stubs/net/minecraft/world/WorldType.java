// Stand-in for Minecraft's WorldType: the world types the create-world screen selects by index.
// The stand-in generator makes one kind of world, so there is one type.
package net.minecraft.world;

public class WorldType {
    public static final WorldType[] field_77139_a = {new WorldType()};

    /** Forge's hook for a type's own work when a world of it is created: none here. */
    public void onGUICreateWorldPress() {
    }
}
