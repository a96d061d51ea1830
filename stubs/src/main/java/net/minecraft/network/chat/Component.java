// Stand-in for Minecraft's Component: a text; no language is loaded, so a translatable text reads as its key.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    static Component literal(String text) { return () -> text; }

    static Component translatable(String key) { return () -> key; }
}
