// Stand-in for Minecraft's UpgradeData: data to upgrade old chunks; there is none here.
package net.minecraft.util.palette;

public class UpgradeData {
    public static final UpgradeData field_196994_a = new UpgradeData();
}
