// Stand-in for Forge's DefaultPermissionLevel: who has a permission node by default.
package net.minecraftforge.server.permission;

public enum DefaultPermissionLevel {
    ALL, OP, NONE
}
