// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

import java.util.*;

public final class Items {
    /**
     * Only the ten items below exist here, keyed by bare name without the minecraft namespace, and
     * parseOptional looks ids up in this map.
     */
    static final Map<String, Item> BY_NAME = new HashMap<>();
    public static final Item SHEARS = register("shears", new Item.Properties().durability(238));
    public static final Item BUCKET = register("bucket", new Item.Properties().stacksTo(16));
    public static final Item MILK_BUCKET = register("milk_bucket", new Item.Properties().stacksTo(1));
    public static final Item LAVA_BUCKET = register("lava_bucket", new Item.Properties().stacksTo(1));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item.Properties());
    public static final Item EGG = register("egg", new Item.Properties().stacksTo(16));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item.Properties());
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item.Properties().stacksTo(16));
    public static final Item HONEYCOMB = register("honeycomb", new Item.Properties());
    public static final Item WHITE_WOOL = register("white_wool", new Item.Properties());

    private static Item register(String name, Item.Properties properties) {
        Item item = new Item(properties);
        item.name = name;
        BY_NAME.put(name, item);
        return item;
    }
}
