/*
 * Defines the pasture production settings as a NeoForge config spec, built once in the static
 * initializer. Each section holds one producer's cycle length in seconds, and for some producers
 * its output counts per cycle. The public IntValue handles are read elsewhere, and they only have
 * values once SPEC has been registered and loaded.
 */
package com.galtario.pixelmonpasture.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class PastureConfig {
    /**
     * Assigned last because build() fixes the set of keys; every value must be defined before it.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Fallback cycle length, limited to 5 seconds through 86400 seconds, which is one day.
     */
    public static final ModConfigSpec.IntValue DEFAULT_PRODUCTION_SECONDS;

    public static final ModConfigSpec.IntValue WOOLOO_SECONDS;
    public static final ModConfigSpec.IntValue WOOLOO_MIN_OUTPUT;
    public static final ModConfigSpec.IntValue WOOLOO_MAX_OUTPUT;

    public static final ModConfigSpec.IntValue DUBWOOL_SECONDS;
    public static final ModConfigSpec.IntValue DUBWOOL_MIN_OUTPUT;
    public static final ModConfigSpec.IntValue DUBWOOL_MAX_OUTPUT;

    public static final ModConfigSpec.IntValue MAREEP_SECONDS;
    public static final ModConfigSpec.IntValue MAREEP_MIN_OUTPUT;
    public static final ModConfigSpec.IntValue MAREEP_MAX_OUTPUT;

    public static final ModConfigSpec.IntValue MILTANK_SECONDS;
    public static final ModConfigSpec.IntValue CAMERUPT_SECONDS;

    public static final ModConfigSpec.IntValue EGG_SECONDS;
    public static final ModConfigSpec.IntValue EGG_SEEDS_PER_CYCLE;

    public static final ModConfigSpec.IntValue COMBEE_SECONDS;
    public static final ModConfigSpec.IntValue COMBEE_HONEY_OUTPUT;
    public static final ModConfigSpec.IntValue COMBEE_HONEYCOMB_OUTPUT;

    public static final ModConfigSpec.IntValue VESPIQUEN_SECONDS;
    public static final ModConfigSpec.IntValue VESPIQUEN_HONEY_OUTPUT;
    public static final ModConfigSpec.IntValue VESPIQUEN_HONEYCOMB_OUTPUT;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // push and pop create nested sections such as wooloo.productionTime; each section must be
        // popped before the next push, or later keys would nest inside it.
        builder.push("production");
        DEFAULT_PRODUCTION_SECONDS = builder
                .comment("Fallback production time in seconds for producers without a species-specific value.")
                .defineInRange("defaultProductionTime", 1200, 5, 86400);
        builder.pop();

        builder.push("wooloo");
        WOOLOO_SECONDS = seconds(builder, "productionTime", 1200);
        WOOLOO_MIN_OUTPUT = amount(builder, "minOutput", 6);
        WOOLOO_MAX_OUTPUT = amount(builder, "maxOutput", 8);
        builder.pop();

        builder.push("dubwool");
        DUBWOOL_SECONDS = seconds(builder, "productionTime", 1200);
        DUBWOOL_MIN_OUTPUT = amount(builder, "minOutput", 6);
        DUBWOOL_MAX_OUTPUT = amount(builder, "maxOutput", 8);
        builder.pop();

        builder.push("mareep");
        MAREEP_SECONDS = seconds(builder, "productionTime", 1200);
        MAREEP_MIN_OUTPUT = amount(builder, "minOutput", 1);
        // Equal minimum and maximum give Mareep exactly one item per cycle by default.
        MAREEP_MAX_OUTPUT = amount(builder, "maxOutput", 1);
        builder.pop();

        // Miltank and Camerupt define only a cycle time here; no output counts are configured for
        // them.
        builder.push("miltank");
        MILTANK_SECONDS = seconds(builder, "productionTime", 1200);
        builder.pop();

        builder.push("camerupt");
        CAMERUPT_SECONDS = seconds(builder, "productionTime", 1200);
        builder.pop();

        builder.push("eggs");
        EGG_SECONDS = seconds(builder, "productionTime", 1200);
        // Limited to 1 through 64, the largest stack a single slot of seeds can hold.
        EGG_SEEDS_PER_CYCLE = builder
                .comment("Wheat seeds consumed for each egg production cycle.")
                .defineInRange("seedsPerCycle", 1, 1, 64);
        builder.pop();

        builder.push("combee");
        COMBEE_SECONDS = seconds(builder, "productionTime", 1200);
        COMBEE_HONEY_OUTPUT = amount(builder, "honeyBottleOutput", 1);
        COMBEE_HONEYCOMB_OUTPUT = amount(builder, "honeycombOutput", 1);
        builder.pop();

        builder.push("vespiquen");
        VESPIQUEN_SECONDS = seconds(builder, "productionTime", 1200);
        // Vespiquen's defaults are double Combee's for both honey bottles and honeycomb.
        VESPIQUEN_HONEY_OUTPUT = amount(builder, "honeyBottleOutput", 2);
        VESPIQUEN_HONEYCOMB_OUTPUT = amount(builder, "honeycombOutput", 2);
        builder.pop();

        SPEC = builder.build();
    }

    /**
     * Shared helper so that every per-species time gets the same comment and the same 5 to 86400
     * second range as the fallback.
     */
    private static ModConfigSpec.IntValue seconds(ModConfigSpec.Builder builder, String key, int value) {
        return builder
                .comment("Production time in seconds.")
                .defineInRange(key, value, 5, 86400);
    }

    /**
     * Output counts are limited to 1 through 64, so a completed cycle always yields at least one
     * item.
     */
    private static ModConfigSpec.IntValue amount(ModConfigSpec.Builder builder, String key, int value) {
        return builder
                .comment("Items produced per completed cycle.")
                .defineInRange(key, value, 1, 64);
    }

    /**
     * The private constructor keeps this a pure holder of static settings.
     */
    private PastureConfig() {
    }
}
