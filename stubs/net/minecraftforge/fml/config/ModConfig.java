// Stand-in for Forge's ModConfig: only the kinds of config file (all load from config/ here).
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
