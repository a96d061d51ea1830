/*
 * Holds one Pixelmon Pokémon taken from a player's party and, while a matching supply item sits in
 * slot 0, counts server ticks until it turns that supply into produced items in the nine output
 * slots. The static tick drives canProduce, productionTicks and completeProduction, and all three
 * key off the stored species string through resourceType. Deposit and retrieve are called from the
 * menu, while rescuePokemonForBreak and dropInventoryContents are separate steps for breaking the
 * block. ContainerData carries progress, occupancy, type and cycle length to the client copy,
 * whose menu getters read the synced fields. NBT save and load persist the Pokémon tag, owner,
 * names, progress and inventory.
 */
package com.galtario.pixelmonpasture.block.entity;

import com.galtario.pixelmonpasture.PixelmonPasture;
import com.galtario.pixelmonpasture.block.PastureBlock;
import com.galtario.pixelmonpasture.config.PastureConfig;
import com.galtario.pixelmonpasture.menu.PastureMenu;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.PokemonFactory;
import com.pixelmonmod.pixelmon.api.storage.PlayerPartyStorage;
import com.pixelmonmod.pixelmon.api.storage.StorageProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class PastureBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Slot layout: 0 is supply, 1 through 9 are output; SLOT_OUTPUT_END is inclusive, so loops use
     * either "<= SLOT_OUTPUT_END" or "< SLOT_COUNT" and both cover the same nine slots.
     */
    private static final int SLOT_SUPPLY = 0;
    private static final int SLOT_OUTPUT_START = 1;
    private static final int SLOT_OUTPUT_END = 9;
    private static final int SLOT_COUNT = 10;

    /**
     * Serialized Pokémon; null or an empty tag both mean the pasture is empty, as hasPokemon
     * checks.
     */
    private CompoundTag storedPokemon;
    /**
     * Set on deposit; retrieval rejects other players only while this is non-null.
     */
    private UUID ownerUuid;
    private String storedDisplayName = "";
    /**
     * Drives resource type, cycle length and wool amount; every lookup lowercases it with
     * Locale.ROOT, so case does not matter, and the empty string maps to type 0.
     */
    private String storedSpecies = "";
    /**
     * Ticks counted toward productionTicks; reset to 0 after each successful cycle and held at the
     * target while output is full.
     */
    private int progress = 0;

    // Slot 0 holds the supply item, slots 1..9 hold the produced output.
    private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block entity dirty on every slot change, including GUI and automation
            // moves and the supply writes below, so the inventory gets saved.
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // The supply slot accepts exactly the four items that canProduce looks for.
            if (slot == SLOT_SUPPLY) return stack.is(Items.SHEARS) || stack.is(Items.BUCKET) || stack.is(Items.WHEAT_SEEDS) || stack.is(Items.GLASS_BOTTLE);
            // Output slots accept only produced items; ItemStackHandler.insertItem rejects
            // anything failing this check, so insertOutput relies on every product being listed
            // here.
            return slot >= SLOT_OUTPUT_START && slot < SLOT_COUNT && (stack.is(Items.WHITE_WOOL) || stack.is(Items.MILK_BUCKET) || stack.is(Items.LAVA_BUCKET) || stack.is(Items.EGG) || stack.is(Items.HONEY_BOTTLE) || stack.is(Items.HONEYCOMB));
        }
    };

    /**
     * On the server get reads live values; on the client the menu sync calls set, which fills the
     * client-only fields that the menu getters return.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> progress;
                case 1 -> hasPokemon() ? 1 : 0;
                case 2 -> resourceType();
                case 3 -> productionTicks();
                // No matching branch exists in set, so on the client get(4) reads its own config
                // value rather than a synced one.
                case 4 -> PastureConfig.EGG_SEEDS_PER_CYCLE.get();
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> progress = value;
                case 1 -> clientHasPokemon = value != 0;
                case 2 -> clientResourceType = value;
                case 3 -> clientProductionTicks = value;
            }
        }

        @Override
        public int getCount() {
            // Must match the highest index plus one (0 to 4), or the last values will not sync.
            return 5;
        }
    };

    private boolean clientHasPokemon = false;
    private int clientResourceType = 0;
    /**
     * Placeholder cycle length shown until the first sync arrives.
     */
    private int clientProductionTicks = 24000;

    public PastureBlockEntity(BlockPos pos, BlockState state) {
        super(PixelmonPasture.PASTURE_BLOCK_ENTITY.get(), pos, state);
    }

    // Automation view. The back side (opposite the facing) reaches the supply slot,
    // every other side except the top reaches the output slots.
    private final IItemHandler supplyAutomation = new SidedAutomation(true);
    private final IItemHandler outputAutomation = new SidedAutomation(false);

    /**
     * The side is the face being accessed. Null or the top gets no handler; the face opposite
     * FACING gets the supply view; the rest get the output view. With FACING north, south reaches
     * supply while north, east, west and down reach output.
     */
    public IItemHandler getAutomationHandler(Direction side) {
        if (side == null || side == Direction.UP) return null;
        Direction front = getBlockState().getValue(PastureBlock.FACING);
        return side == front.getOpposite() ? supplyAutomation : outputAutomation;
    }

    /**
     * Restricted automation view of the same underlying {@link ItemStackHandler}.
     * <p>
     * input mode: exposes only the supply slot. Hoppers and pipes may insert
     * supply items into slot 0 but cannot extract them.
     * <p>
     * output mode: exposes the nine output slots. Pulls may only extract.
     * The supply slot is never reachable from this mode.
     */
    private final class SidedAutomation implements IItemHandler {
        /**
         * True selects the one-slot supply view, false the nine-slot output view.
         */
        private final boolean input;

        private SidedAutomation(boolean input) {
            this.input = input;
        }

        @Override public int getSlots() {
            // Returns 1 for the supply view, or 9 (SLOT_COUNT - 1) for the output view.
            return input ? 1 : SLOT_COUNT - 1;
        }

        private int backingSlot(int slot) {
            // Maps view indexes to backing slots: the output view's slot 0 becomes slot 1 and slot
            // 8 becomes slot 9, and the supply view always maps to 0.
            return input ? SLOT_SUPPLY : slot + SLOT_OUTPUT_START;
        }

        private boolean valid(int slot) {
            return slot >= 0 && slot < getSlots();
        }

        @Override public ItemStack getStackInSlot(int slot) {
            return valid(slot) ? items.getStackInSlot(backingSlot(slot)) : ItemStack.EMPTY;
        }

        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Handing the stack back untouched means nothing was accepted; the output view
            // therefore refuses every insertion.
            if (!input || !valid(slot) || stack.isEmpty()) return stack;
            return items.insertItem(SLOT_SUPPLY, stack, simulate);
        }

        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // The supply view never extracts, so automation cannot pull supply items back out.
            if (input || !valid(slot) || amount <= 0) return ItemStack.EMPTY;
            return items.extractItem(backingSlot(slot), amount, simulate);
        }

        @Override public int getSlotLimit(int slot) {
            return valid(slot) ? items.getSlotLimit(backingSlot(slot)) : 0;
        }

        @Override public boolean isItemValid(int slot, ItemStack stack) {
            // The output view reports nothing as valid, which matches its refusal to insert.
            return input && valid(slot) && items.isItemValid(SLOT_SUPPLY, stack);
        }
    }

    public ItemStackHandler getItems() {
        return items;
    }

    public ContainerData getData() {
        return data;
    }

    public boolean menuHasPokemon() {
        // On the client this returns the synced flag; on the server, or with no level yet, it
        // checks the stored tag directly.
        return level != null && level.isClientSide ? clientHasPokemon : hasPokemon();
    }

    /** Resource type computed from the stored species, without the client-synced value. */
    public int getServerResourceType() {
        return resourceType();
    }

    public int menuResourceType() {
        return level != null && level.isClientSide ? clientResourceType : resourceType();
    }

    public int menuProductionTicks() {
        return level != null && level.isClientSide ? clientProductionTicks : productionTicks();
    }

    /**
     * Explicit species are matched first, then the egg-laying bird list, then the two bees;
     * anything else, including an empty species, is 0 and never produces.
     */
    private int resourceType() {
        String s = storedSpecies.toLowerCase(Locale.ROOT);
        // 0 = none 1 = wool 2 = milk 3 = lava 4 = egg 5 = honey/honeycomb.
        return switch (s) {
            case "wooloo", "dubwool", "mareep" -> 1;
            case "miltank" -> 2;
            case "camerupt" -> 3;
            default -> {
                if (isEggLayingBird(s)) yield 4;
                yield s.equals("combee") || s.equals("vespiquen") ? 5 : 0;
            }
        };
    }

    /**
     * Converts configured seconds at 20 ticks per second; for example 300 seconds gives 6000
     * ticks. Math.max keeps a zero or negative setting at a minimum of 1 tick. Species without a
     * production type still get the default value, which only affects the menu display.
     */
    private int productionTicks() {
        String s = storedSpecies.toLowerCase(Locale.ROOT);
        int seconds = switch (s) {
            case "wooloo" -> PastureConfig.WOOLOO_SECONDS.get();
            case "dubwool" -> PastureConfig.DUBWOOL_SECONDS.get();
            case "mareep" -> PastureConfig.MAREEP_SECONDS.get();
            case "miltank" -> PastureConfig.MILTANK_SECONDS.get();
            case "camerupt" -> PastureConfig.CAMERUPT_SECONDS.get();
            case "combee" -> PastureConfig.COMBEE_SECONDS.get();
            case "vespiquen" -> PastureConfig.VESPIQUEN_SECONDS.get();
            default -> isEggLayingBird(s) ? PastureConfig.EGG_SECONDS.get() : PastureConfig.DEFAULT_PRODUCTION_SECONDS.get();
        };
        return Math.max(1, seconds * 20);
    }

    /**
     * Picks a uniform amount from min to max inclusive: with min 1 and max 3, nextInt(3) yields 0
     * to 2, so 1 to 3 wool. A max below min is raised to min, and non-wool species give 1. Reads
     * level.random, so it needs a level set.
     */
    private int woolOutputAmount() {
        String s = storedSpecies.toLowerCase(Locale.ROOT);
        int min = switch (s) {
            case "wooloo" -> PastureConfig.WOOLOO_MIN_OUTPUT.get();
            case "dubwool" -> PastureConfig.DUBWOOL_MIN_OUTPUT.get();
            case "mareep" -> PastureConfig.MAREEP_MIN_OUTPUT.get();
            default -> 1;
        };
        int max = switch (s) {
            case "wooloo" -> PastureConfig.WOOLOO_MAX_OUTPUT.get();
            case "dubwool" -> PastureConfig.DUBWOOL_MAX_OUTPUT.get();
            case "mareep" -> PastureConfig.MAREEP_MAX_OUTPUT.get();
            default -> 1;
        };
        if (max < min) max = min;
        return min + level.random.nextInt((max - min) + 1);
    }

    /**
     * Exact lowercase species names; matching any of them makes the species an egg producer (type
     * 4).
     */
    private static boolean isEggLayingBird(String s) {
        return switch (s) {
            case "pidgey", "pidgeotto", "pidgeot", "spearow", "fearow", "farfetchd", "doduo", "dodrio",
                 "hoothoot", "noctowl", "natu", "xatu", "murkrow", "honchkrow", "delibird",
                 "taillow", "swellow", "wingull", "pelipper", "swablu", "altaria", "starly", "staravia",
                 "staraptor", "chatot", "pidove", "tranquill", "unfezant", "ducklett", "swanna", "rufflet",
                 "braviary", "vullaby", "mandibuzz", "fletchling", "fletchinder", "talonflame", "pikipek",
                 "trumbeak", "toucannon", "oricorio", "rookidee", "corvisquire", "corviknight", "cramorant",
                 "wattrel", "kilowattrel", "bombirdier", "squawkabilly" -> true;
            default -> false;
        };
    }

    /**
     * Always returns six entries in party order, using "" for empty slots or an unloaded party,
     * wrapped in an unmodifiable List.copyOf.
     */
    public List<String> getPartyNames(ServerPlayer player) {
        PlayerPartyStorage party = StorageProxy.getPartyNow(player);
        ArrayList<String> names = new ArrayList<>(6);
        for (int i = 0; i < 6; i++) {
            Pokemon pokemon = party == null ? null : party.get(i);
            names.add(pokemon == null ? "" : pokemon.getDisplayName().getString());
        }
        return List.copyOf(names);
    }

    public List<String> getPartySprites(ServerPlayer player) {
        PlayerPartyStorage party = StorageProxy.getPartyNow(player);
        ArrayList<String> sprites = new ArrayList<>(6);
        for (int i = 0; i < 6; i++) {
            Pokemon pokemon = party == null ? null : party.get(i);
            // A missing Pokémon or a null sprite both become "".
            sprites.add(pokemon != null && pokemon.getSprite() != null ? pokemon.getSprite().toString() : "");
        }
        return List.copyOf(sprites);
    }

    /**
     * Rebuilds a Pokémon from the tag on every call just to read its sprite; any exception while
     * building yields "".
     */
    public String getStoredSprite() {
        if (!hasPokemon() || level == null) return "";
        try {
            // Build from a copy so the stored tag is left untouched.
            Pokemon pokemon = PokemonFactory.create(storedPokemon.copy(), level.registryAccess());
            return pokemon != null && pokemon.getSprite() != null ? pokemon.getSprite().toString() : "";
        } catch (Exception ignored) {
            return "";
        }
    }

    public int getProgress() {
        return progress;
    }

    public boolean hasPokemon() {
        // An empty tag counts as no Pokémon, the same rule that deposit and save apply.
        return storedPokemon != null && !storedPokemon.isEmpty();
    }

    public String getStoredDisplayName() {
        return storedDisplayName;
    }

    public String getStoredSpecies() {
        return storedSpecies;
    }

    /**
     * Server only. When production is impossible (no Pokémon, wrong or missing supply, too few
     * seeds), progress drops to 0 and is marked dirty only if it changed. Otherwise it climbs by
     * one per tick; for example with a target of 6000, the dirty flag is set at 20, 40 and so on,
     * and at 6000 the cycle completes.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, PastureBlockEntity pasture) {
        if (level.isClientSide) return;
        int type = pasture.resourceType();
        if (!pasture.canProduce(type)) {
            if (pasture.progress != 0) {
                pasture.progress = 0;
                pasture.setChanged();
            }
            return;
        }

        int targetTicks = pasture.productionTicks();
        pasture.progress++;

        if (pasture.progress >= targetTicks) {
            if (pasture.completeProduction(type)) {
                pasture.progress = 0;
                pasture.setChanged();
            } else {
                // The output did not fit, so progress is held at the target and completion is
                // retried every tick without growing further; it is not marked dirty here.
                pasture.progress = targetTicks;
            }
        } else if (pasture.progress % 20 == 0) {
            pasture.setChanged();
        }
    }

    /**
     * The supply must match the type: shears for wool, buckets for milk or lava, enough seeds for
     * one egg cycle, and bottles or shears for bees. Type 0 never produces.
     */
    private boolean canProduce(int type) {
        if (!hasPokemon()) return false;
        ItemStack supply = items.getStackInSlot(SLOT_SUPPLY);
        return switch (type) {
            case 1 -> supply.is(Items.SHEARS);
            case 2, 3 -> supply.is(Items.BUCKET);
            case 4 -> supply.is(Items.WHEAT_SEEDS) && supply.getCount() >= PastureConfig.EGG_SEEDS_PER_CYCLE.get();
            case 5 -> supply.is(Items.GLASS_BOTTLE) || supply.is(Items.SHEARS);
            default -> false;
        };
    }

    /**
     * Each branch inserts the output first and consumes supply only if the insert succeeded, so
     * full output slots leave the supply untouched and return false.
     */
    private boolean completeProduction(int type) {
        return switch (type) {
            case 1 -> {
                if (!insertOutput(new ItemStack(Items.WHITE_WOOL, woolOutputAmount()))) yield false;
                damageShears();
                yield true;
            }
            case 2 -> {
                if (!insertOutput(new ItemStack(Items.MILK_BUCKET, 1))) yield false;
                consumeBucket();
                yield true;
            }
            case 3 -> {
                if (!insertOutput(new ItemStack(Items.LAVA_BUCKET, 1))) yield false;
                consumeBucket();
                yield true;
            }
            case 4 -> {
                if (!insertOutput(new ItemStack(Items.EGG, 1))) yield false;
                consumeSeeds();
                yield true;
            }
            case 5 -> completeBeeProduction();
            default -> false;
        };
    }

    /**
     * Bottles are checked before shears: bottles produce honey bottles and shears produce
     * honeycomb, with Vespiquen amounts used for that species and Combee amounts otherwise. Any
     * other supply returns false.
     */
    private boolean completeBeeProduction() {
        ItemStack supply = items.getStackInSlot(SLOT_SUPPLY);
        String species = storedSpecies.toLowerCase(Locale.ROOT);
        boolean vespiquen = species.equals("vespiquen");
        if (supply.is(Items.GLASS_BOTTLE)) {
            int amount = vespiquen ? PastureConfig.VESPIQUEN_HONEY_OUTPUT.get() : PastureConfig.COMBEE_HONEY_OUTPUT.get();
            if (!insertOutput(new ItemStack(Items.HONEY_BOTTLE, amount))) return false;
            consumeGlassBottle();
            return true;
        }
        if (supply.is(Items.SHEARS)) {
            int amount = vespiquen ? PastureConfig.VESPIQUEN_HONEYCOMB_OUTPUT.get() : PastureConfig.COMBEE_HONEYCOMB_OUTPUT.get();
            if (!insertOutput(new ItemStack(Items.HONEYCOMB, amount))) return false;
            damageShears();
            return true;
        }
        return false;
    }

    /**
     * Shrinks by one and writes back through setStackInSlot so the change fires onContentsChanged;
     * an emptied stack becomes ItemStack.EMPTY.
     */
    private void consumeGlassBottle() {
        ItemStack bottles = items.getStackInSlot(SLOT_SUPPLY);
        if (bottles.isEmpty() || !bottles.is(Items.GLASS_BOTTLE)) return;
        bottles.shrink(1);
        items.setStackInSlot(SLOT_SUPPLY, bottles.isEmpty() ? ItemStack.EMPTY : bottles);
    }

    /**
     * Simulates across slots 1 to 9 first and inserts for real only if the whole stack fits, so
     * output is never split between placed and lost. For example, 3 wool with slot 1 at 63 goes 1
     * into slot 1 and 2 into the next free slot. Copies keep the caller's stack unchanged between
     * passes.
     */
    private boolean insertOutput(ItemStack output) {
        ItemStack simulated = output.copy();
        for (int slot = SLOT_OUTPUT_START; slot <= SLOT_OUTPUT_END && !simulated.isEmpty(); slot++) {
            simulated = items.insertItem(slot, simulated, true);
        }
        if (!simulated.isEmpty()) return false;

        ItemStack remainder = output.copy();
        for (int slot = SLOT_OUTPUT_START; slot <= SLOT_OUTPUT_END && !remainder.isEmpty(); slot++) {
            remainder = items.insertItem(slot, remainder, false);
        }
        return remainder.isEmpty();
    }

    /**
     * Adds one damage per cycle; once damage reaches max durability the slot is cleared, which
     * breaks the shears.
     */
    private void damageShears() {
        ItemStack shears = items.getStackInSlot(SLOT_SUPPLY);
        if (shears.isEmpty()) return;
        shears.setDamageValue(shears.getDamageValue() + 1);
        if (shears.getDamageValue() >= shears.getMaxDamage()) {
            items.setStackInSlot(SLOT_SUPPLY, ItemStack.EMPTY);
        } else {
            items.setStackInSlot(SLOT_SUPPLY, shears);
        }
    }

    /**
     * Removes the configured seeds per cycle; canProduce already required at least that many.
     */
    private void consumeSeeds() {
        ItemStack seeds = items.getStackInSlot(SLOT_SUPPLY);
        if (seeds.isEmpty() || !seeds.is(Items.WHEAT_SEEDS)) return;
        seeds.shrink(PastureConfig.EGG_SEEDS_PER_CYCLE.get());
        items.setStackInSlot(SLOT_SUPPLY, seeds.isEmpty() ? ItemStack.EMPTY : seeds);
    }

    private void consumeBucket() {
        ItemStack buckets = items.getStackInSlot(SLOT_SUPPLY);
        if (buckets.isEmpty() || !buckets.is(Items.BUCKET)) return;
        buckets.shrink(1);
        items.setStackInSlot(SLOT_SUPPLY, buckets.isEmpty() ? ItemStack.EMPTY : buckets);
    }

    /**
     * Checks run in order: pasture already occupied, party not loaded, empty slot, egg. The
     * Pokémon is serialized, and an empty result is refused so nothing is removed from the party.
     */
    public void depositFromGui(ServerPlayer player, int partySlot) {
        if (hasPokemon()) {
            message(player, "This Pasture already contains a Pokémon.");
            return;
        }
        PlayerPartyStorage party = StorageProxy.getPartyNow(player);
        if (party == null) {
            message(player, "Your Pixelmon party is not loaded yet. Try again.");
            return;
        }
        Pokemon pokemon = party.get(partySlot);
        if (pokemon == null) {
            message(player, "That party slot is empty.");
            return;
        }
        if (pokemon.isEgg()) {
            message(player, "Eggs cannot be placed in a Pasture.");
            return;
        }

        CompoundTag serialized = new CompoundTag();
        pokemon.writeToNBT(serialized, player.registryAccess());
        if (serialized.isEmpty()) {
            message(player, "Could not store that Pokémon safely.");
            return;
        }

        // The owner, name and species are stored and progress is reset before the party slot is
        // cleared.
        storedPokemon = serialized.copy();
        ownerUuid = player.getUUID();
        storedDisplayName = pokemon.getDisplayName().getString();
        storedSpecies = pokemon.getSpecies().getName();
        progress = 0;

        // Removing the Pokémon from the party only after the tag is held means it is never lost in
        // between; setNeedsSaving makes the party storage persist the removal.
        party.set(partySlot, null);
        party.setNeedsSaving();
        setChanged();
        message(player, storedDisplayName + " was placed in the Pasture.");
    }

    public void retrieveFromGui(ServerPlayer player) {
        retrievePokemon(player);
    }

    /**
     * Adds the stored Pokemon to the owner's storage via {@link PlayerPartyStorage#add}
     * so the block can be broken. On failure the stored NBT is preserved so a later
     * manual retrieve can still recover the Pokemon. Inventory items are NOT touched here;
     * {@link #dropInventoryContents()} handles that separately.
     *
     * @return {@code true} if the Pokemon was handed off to the owner's storage
     *         (or there was no Pokemon to remove), {@code false} otherwise.
     */
    public boolean rescuePokemonForBreak() {
        if (!hasPokemon()) return true;
        // Fails with the tag kept when there is no owner, no level, or on the client.
        if (ownerUuid == null || level == null || level.isClientSide) return false;

        Pokemon pokemon;
        try {
            pokemon = PokemonFactory.create(storedPokemon.copy(), level.registryAccess());
        } catch (Exception ignored) {
            return false;
        }

        try {
            // Looks up the owner's storage by UUID rather than by the breaking player; join blocks
            // until the storage future completes.
            PlayerPartyStorage party = StorageProxy.getParty(ownerUuid).join();
            if (party == null || !party.add(pokemon)) return false;
            party.setNeedsSaving();
        } catch (Exception ignored) {
            return false;
        }

        // Stored state is cleared only after the owner's storage accepted the Pokémon.
        storedPokemon = null;
        ownerUuid = null;
        storedDisplayName = "";
        storedSpecies = "";
        progress = 0;
        setChanged();
        return true;
    }

    /** Drop every item in the inventory at the block's position. Server side only. */
    public void dropInventoryContents() {
        if (level == null || level.isClientSide) return;
        for (int slot = 0; slot < items.getSlots(); slot++) {
            ItemStack stack = items.getStackInSlot(slot);
            if (stack.isEmpty()) continue;
            // Drops a copy and then empties the slot, so the dropped item does not share its stack
            // with the handler.
            Block.popResource(level, worldPosition, stack.copy());
            items.setStackInSlot(slot, ItemStack.EMPTY);
        }
        setChanged();
    }

    /**
     * A null owner lets any player retrieve. Failing to rebuild the Pokémon or a full party and PC
     * both return early with the stored tag intact.
     */
    private void retrievePokemon(ServerPlayer player) {
        if (!hasPokemon()) {
            message(player, "This Pasture is empty.");
            return;
        }
        if (ownerUuid != null && !ownerUuid.equals(player.getUUID())) {
            message(player, "This Pasture belongs to another trainer.");
            return;
        }
        PlayerPartyStorage party = StorageProxy.getPartyNow(player);
        if (party == null) {
            message(player, "Your Pixelmon party is not loaded yet. Try again.");
            return;
        }

        Pokemon pokemon;
        try {
            pokemon = PokemonFactory.create(storedPokemon.copy(), player.registryAccess());
        } catch (Exception ignored) {
            message(player, "Pasture recovery failed. Pokémon data was NOT deleted.");
            return;
        }
        if (!party.add(pokemon)) {
            message(player, "No room in your party or PC. Pokémon remains safely stored.");
            return;
        }
        party.setNeedsSaving();
        // The name is chosen before the fields are cleared, falling back to the rebuilt Pokémon's
        // name when the stored one is blank.
        String name = storedDisplayName.isBlank() ? pokemon.getDisplayName().getString() : storedDisplayName;
        storedPokemon = null;
        ownerUuid = null;
        storedDisplayName = "";
        storedSpecies = "";
        progress = 0;
        setChanged();
        message(player, name + " was returned from the Pasture.");
    }

    private static void message(ServerPlayer player, String text) {
        // false sends the text to chat rather than the action bar.
        player.displayClientMessage(Component.literal(text), false);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("container.pixelmonpasture.pasture");
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        // The menu is built around this entity, giving it the shared item handler and data.
        return new PastureMenu(id, inventory, this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Empty values are left out of the tag entirely, while progress and inventory are always
        // written.
        if (storedPokemon != null && !storedPokemon.isEmpty()) tag.put("StoredPokemon", storedPokemon.copy());
        if (ownerUuid != null) tag.putUUID("Owner", ownerUuid);
        if (!storedDisplayName.isBlank()) tag.putString("PokemonName", storedDisplayName);
        if (!storedSpecies.isBlank()) tag.putString("PokemonSpecies", storedSpecies);
        tag.putInt("Progress", progress);
        tag.put("Inventory", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Missing keys read as "" and 0 through CompoundTag defaults. A missing Inventory key
        // leaves the current contents unchanged instead of clearing them.
        storedPokemon = tag.contains("StoredPokemon") ? tag.getCompound("StoredPokemon").copy() : null;
        ownerUuid = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        storedDisplayName = tag.getString("PokemonName");
        storedSpecies = tag.getString("PokemonSpecies");
        progress = tag.getInt("Progress");
        if (tag.contains("Inventory")) items.deserializeNBT(registries, tag.getCompound("Inventory"));
    }
}
