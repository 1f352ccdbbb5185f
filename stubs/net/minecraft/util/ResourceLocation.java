// Stand-in for Minecraft's ResourceLocation: a "namespace:path" id, validated like the game's.
package net.minecraft.util;

import java.util.Objects;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String id) {
        this(split(id));
    }

    public ResourceLocation(String namespace, String path) {
        this(new String[]{namespace.isEmpty() ? "minecraft" : namespace, path});
    }

    private ResourceLocation(String[] parts) {
        // Here an invalid id throws IllegalArgumentException, where the game throws its own
        // ResourceLocationException, also a RuntimeException.
        if (!validNamespace(parts[0]) || !validPath(parts[1]))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in resource location: " + parts[0] + ":" + parts[1]);
        this.namespace = parts[0];
        this.path = parts[1];
    }

    // "path" alone or ":path" take the default namespace.
    private static String[] split(String id) {
        int i = id.indexOf(':');
        if (i < 0) return new String[]{"minecraft", id};
        return new String[]{i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1)};
    }

    private static boolean validNamespace(String s) {
        return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    private static boolean validPath(String s) {
        return s.chars().allMatch(c -> c == '/' || c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    // Parses an id, or null when it is not a valid one.
    public static ResourceLocation func_208304_a(String id) {
        if (id == null) return null;
        String[] parts = split(id);
        return validNamespace(parts[0]) && validPath(parts[1]) ? new ResourceLocation(parts) : null;
    }

    public String func_110623_a() {
        return path;
    }

    public String func_110624_b() {
        return namespace;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation && ((ResourceLocation) o).namespace.equals(namespace) && ((ResourceLocation) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }
}
