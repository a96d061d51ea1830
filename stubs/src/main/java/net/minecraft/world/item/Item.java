// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    final int maxStackSize;
    final int maxDamage;
    String name = "item";

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public Item asItem() { return this; }

    /**
     * Gives the name field, "item" unless set; Minecraft's names the item by its registry id.
     */
    @Override
    public String toString() { return name; }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            return stacksTo(1);
        }
    }
}
