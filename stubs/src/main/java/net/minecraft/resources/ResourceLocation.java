// Stand-in for Minecraft's ResourceLocation: namespace:path (components named as the real getters).
package net.minecraft.resources;

import org.jetbrains.annotations.Nullable;

public record ResourceLocation(String getNamespace, String getPath) {
    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) { return new ResourceLocation(namespace, path); }

    @Nullable
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        // A leading colon, as in ":x", gives an empty namespace and so null in this stub, while
        // Minecraft reads it as minecraft:x.
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new ResourceLocation(namespace, path) : null;
    }

    @Override
    public String toString() { return getNamespace + ":" + getPath; }
}
