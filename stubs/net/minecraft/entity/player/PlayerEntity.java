// Stand-in for Minecraft's PlayerEntity: an entity with a player name.
package net.minecraft.entity.player;

import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

public class PlayerEntity extends Entity {
    private final String name;

    public PlayerEntity(World world, UUID id, String name) {
        super(EntityType.field_200729_aH, world);
        this.uuid = id;
        this.name = name;
    }

    public ITextComponent func_200200_C_() {
        return new StringTextComponent(name);
    }

    /** Shows a message to the player, in the chat or above the hotbar. */
    public void func_146105_b(ITextComponent text, boolean actionBar) {
    }
}
