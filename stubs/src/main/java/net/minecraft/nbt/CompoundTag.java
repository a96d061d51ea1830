// Stand-in for Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new HashMap<>();

    /**
     * Returns the tag just stored, unlike Minecraft, which returns the previous tag or null.
     */
    public Tag put(String key, Tag tag) {
        tags.put(key, tag);
        return tag;
    }

    public void putString(String key, String value) { tags.put(key, value); }

    public void putInt(String key, int value) { tags.put(key, value); }

    public void putBoolean(String key, boolean value) { tags.put(key, value); }

    public void putUUID(String key, UUID value) { tags.put(key, value); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public boolean hasUUID(String key) { return tags.get(key) instanceof UUID; }

    public UUID getUUID(String key) { return (UUID) tags.get(key); }

    public String getString(String key) { return tags.get(key) instanceof String value ? value : ""; }

    public int getInt(String key) { return tags.get(key) instanceof Integer value ? value : 0; }

    public boolean getBoolean(String key) { return tags.get(key) instanceof Boolean value && value; }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag value ? value : new CompoundTag(); }

    public boolean isEmpty() { return tags.isEmpty(); }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }
}
