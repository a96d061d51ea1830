/*
 * Runs end-to-end checks of the pasture mod inside GameHost, which loads the mod, keeps a server
 * and a client level side by side, and routes menus, clicks, ticks and payloads between them. Each
 * test calls start, which builds a fresh host in a temporary directory, so config must run before
 * start because the host reads the server config only when constructed. Clicks are offsets from
 * the GUI's top-left corner: party rows start at y 38 and are 16 high, and the display answers at
 * (160, 80). Results are read back from chat messages, the party storage, the block entity's item
 * handler, and the texts and fills that a screen draw records.
 */
package com.galtario.pixelmonpasture;

import static org.junit.jupiter.api.Assertions.*;

import com.galtario.pixelmonpasture.block.PastureBlock;
import com.galtario.pixelmonpasture.block.entity.PastureBlockEntity;
import com.galtario.pixelmonpasture.client.PixelmonPastureClient;
import com.galtario.pixelmonpasture.config.PastureConfig;
import com.galtario.pixelmonpasture.network.*;
import com.pixelmonmod.pixelmon.api.pokemon.*;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.storage.*;
import host.GameHost;
import io.netty.buffer.Unpooled;
import java.nio.file.*;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs as a player meets them, through the mod's classes joined by the host glue. */
class PastureTest {
    /**
     * North of the player at (0.5, 64, 0.5), who looks north, so the block is placed in front of
     * the player and close enough for the menu's per-tick reach check.
     */
    static final BlockPos POS = new BlockPos(0, 64, -2);
    @TempDir
    Path dir;
    GameHost host;
    PastureBlockEntity pasture;

    /** Loads the mod, joins a player with this party ("Egg" is an egg), places a pasture and uses it. */
    void start(String... party) throws Exception {
        host = new GameHost(dir, PixelmonPasture.class, PixelmonPastureClient.class);
        // Party members fill slots from 0 in the given order, so row n on screen is party slot n.
        host.join(UUID.randomUUID(), Arrays.stream(party).map(PastureTest::pokemon).toArray(Pokemon[]::new));
        host.place(PixelmonPasture.PASTURE_BLOCK.get(), POS);
        pasture = (PastureBlockEntity) host.serverLevel.getBlockEntity(POS);
        // Using the block opens the menu and screen; every helper that clicks or draws relies on
        // this.
        host.use(POS);
    }

    static Pokemon pokemon(String species) {
        Pokemon pokemon = PokemonFactory.create(new Species(species));
        if (species.equals("Egg")) pokemon.makeEgg();
        return pokemon;
    }

    /**
     * The file name must match the one GameHost builds from the mod id.
     */
    void config(String toml) throws Exception {
        Files.createDirectories(dir.resolve("serverconfig"));
        Files.writeString(dir.resolve("serverconfig/pixelmonpasture-server.toml"), toml);
    }

    /** Clicks a party row, then puts this supply in the pasture. */
    void deposit(int row, ItemStack supply) {
        host.click(30, 38 + row * 16);
        // The supply goes straight into slot 0 after the click, bypassing the menu's slots.
        pasture.getItems().setStackInSlot(0, supply);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) host.tick();
    }

    PlayerPartyStorage party() {
        return StorageProxy.getPartyNow(host.player);
    }

    String status() {
        // Text 0 of a draw is the status line, such as "Select a Pokemon" or "Grazing...".
        return host.draw().texts.get(0);
    }

    String last() {
        return host.player.messages.get(host.player.messages.size() - 1);
    }

    String outputs() {
        String out = "";
        // Each non-empty output slot from 1 to 9 adds "count item;", for example "3 white_wool;";
        // empty slots add nothing, so empty outputs give "".
        for (int slot = 1; slot <= 9; slot++) out += pasture.getItems().getStackInSlot(slot).isEmpty() ? "" : pasture.getItems().getStackInSlot(slot) + ";";
        return out;
    }

    @Test
    void loadRegistersTheModsParts() throws Exception {
        start();
        // Sizes follow the posting order block, item, block entity type, menu; the five items are
        // the block item and the four parts listed in the creative tab.
        assertEquals("[1, 5, 1, 1]", host.registries.values().stream().map(Map::size).toList().toString());
        assertSame(PixelmonPasture.PASTURE_BLOCK.get(), host.registries.get(Registries.BLOCK).get(PixelmonPasture.PASTURE_BLOCK.getId()));
        // 1200 seconds at 20 ticks per second is the 24000 ticks checked in
        // woolooShearsWoolAtTheConfiguredTime.
        assertEquals(1200, PastureConfig.WOOLOO_SECONDS.get());
        var payloads = host.payloads.get(0);
        assertTrue(payloads.version.equals("1") && payloads.toServer.containsKey(PastureActionPayload.TYPE) && payloads.toClient.containsKey(PastureStatePayload.TYPE));
        assertNotNull(host.serverLevel.getCapability(Capabilities.ItemHandler.BLOCK, POS, Direction.EAST));
    }

    @Test
    void creativeTabListsBlockAndParts() throws Exception {
        start();
        assertEquals(List.of(PixelmonPasture.PASTURE_BLOCK_ITEM.get(), PixelmonPasture.PASTURE_LEFT_FRAME.get(), PixelmonPasture.PASTURE_FIELD_CORE.get(),
                PixelmonPasture.PASTURE_DISPLAY_CORE.get(), PixelmonPasture.PASTURE_RIGHT_FRAME.get()), host.functionalBlocksTab.stream().map(ItemStack::getItem).toList());
    }

    @Test
    void placedBlockFacesThePlayerAndOpensWithThePartyRows() throws Exception {
        start("Wooloo", "Egg");
        // The player looks north, so the front faces back south.
        assertEquals(Direction.SOUTH, pasture.getBlockState().getValue(PastureBlock.FACING));
        var drawn = host.draw();
        // The status line comes first, then one name per filled party row; an egg shows as "Egg".
        assertEquals(List.of("Select a Pokemon", "Wooloo", "Egg"), drawn.texts);
        assertEquals("pixelmonpasture:textures/gui/pasture_gui.png", drawn.textures.get(0).toString());
    }

    @Test
    void clickingAPartyRowStoresThatPokemon() throws Exception {
        start("Wooloo", "Miltank");
        host.click(30, 54);
        assertEquals("Miltank was placed in the Pasture.", last());
        // The stored Pokémon leaves its party slot empty, and the status names the supply this
        // species needs.
        assertNull(party().get(1));
        assertEquals("Miltank", pasture.getStoredSpecies());
        assertEquals("Requires Bucket", status());
    }

    @Test
    void clickingTheDisplayGivesThePokemonBack() throws Exception {
        start("Wooloo");
        deposit(0, ItemStack.EMPTY);
        // (160, 80) falls on the display area, which hands the Pokémon back.
        host.click(160, 80);
        assertEquals("Wooloo was returned from the Pasture.", last());
        assertEquals("Wooloo", party().get(0).getSpecies().getName());
        assertFalse(pasture.hasPokemon());
        assertEquals("Select a Pokemon", status());
    }

    @Test
    void woolooShearsWoolAtTheConfiguredTime() throws Exception {
        start("Wooloo");
        deposit(0, new ItemStack(Items.SHEARS));
        // 23999 ticks is one short of 24000, so the cycle must not finish early.
        ticks(23999);
        assertEquals("", outputs());
        ticks(1);
        // A cycle gives 6 to 8 wool and spends one point of shears durability.
        assertTrue(outputs().matches("[678] white_wool;"), outputs());
        assertEquals(1, pasture.getItems().getStackInSlot(0).getDamageValue());
    }

    @Test
    void screenFollowsTheSyncedProgress() throws Exception {
        // 30 seconds gives a 600-tick cycle.
        config("[wooloo]\nproductionTime = 30\n");
        start("Wooloo");
        deposit(0, new ItemStack(Items.SHEARS));
        ticks(150);
        var drawn = host.draw();
        assertEquals("Grazing...", drawn.texts.get(0));
        // The bar is the fill whose fifth value is its colour; its width is the third value minus
        // the first.
        int[] bar = drawn.fills.stream().filter(fill -> fill[4] == 0xFF39A9E8).findFirst().orElseThrow();
        // 450 of 600 progress across the 104-pixel bar is 78 pixels after integer division.
        assertEquals(450 * 104 / 600, bar[2] - bar[0]);
        pasture.getItems().setStackInSlot(0, ItemStack.EMPTY);
        // Removing the supply changes the status on the very next tick.
        ticks(1);
        assertEquals("Requires Shears", status());
    }

    @Test
    void backFaceTakesSupplyAndOtherSidesGiveOutput() throws Exception {
        start();
        IItemHandler back = host.serverLevel.getCapability(Capabilities.ItemHandler.BLOCK, POS, Direction.NORTH);
        // The back (north, opposite the SOUTH front) accepts supply into slot 0 but gives nothing
        // out.
        assertTrue(back.insertItem(0, new ItemStack(Items.BUCKET, 3), false).isEmpty());
        assertTrue(back.extractItem(0, 1, false).isEmpty());
        pasture.getItems().setStackInSlot(2, new ItemStack(Items.EGG, 5));
        IItemHandler side = host.serverLevel.getCapability(Capabilities.ItemHandler.BLOCK, POS, Direction.EAST);
        // Side index 1 is pasture slot 2, so the side handler offers only the nine outputs,
        // shifted down by one.
        assertEquals("5 egg", side.extractItem(1, 64, false).toString());
        assertEquals(1, side.insertItem(0, new ItemStack(Items.BUCKET), false).getCount());
        assertTrue(side.extractItem(0, 64, false).isEmpty());
        // The top and a null side get no handler.
        assertNull(host.serverLevel.getCapability(Capabilities.ItemHandler.BLOCK, POS, Direction.UP));
        assertNull(host.serverLevel.getCapability(Capabilities.ItemHandler.BLOCK, POS, null));
        // The three buckets from the back are still in the supply slot because the side insert
        // took nothing.
        assertEquals("3 bucket", pasture.getItems().getStackInSlot(0).toString());
    }

    @Test
    void breakingReturnsThePokemonOrKeepsTheBlock() throws Exception {
        start("Wooloo", "Egg");
        deposit(0, new ItemStack(Items.SHEARS));
        // Wooloo left slot 0 and the egg stays in slot 1, so five Pidgey fill slots 0, 2, 3, 4 and
        // 5, leaving no room.
        for (int i = 0; i < 5; i++) party().add(pokemon("Pidgey"));
        assertFalse(host.breakBlock(POS));
        assertEquals("The Pokémon could not be returned to its owner, so the Pasture stays.", last());
        assertSame(pasture, host.serverLevel.getBlockEntity(POS));
        // A refused break drops nothing, so the shears stay in the pasture.
        assertTrue(host.serverLevel.drops.isEmpty());
        party().set(3, null);
        // Freeing slot 3 gives Wooloo a place, so the break goes through and the shears drop.
        assertTrue(host.breakBlock(POS));
        assertEquals("Wooloo", party().get(3).getSpecies().getName());
        assertEquals("[1 shears]", host.serverLevel.drops.toString());
        assertNull(host.serverLevel.getBlockEntity(POS));
    }

    @Test
    void saveAndLoadKeepPokemonOwnerProgressAndInventory() throws Exception {
        start("Wooloo");
        deposit(0, new ItemStack(Items.SHEARS));
        ticks(100);
        // Round-trips the entity through save and load with empty registry access, as after a
        // world reload.
        PastureBlockEntity loaded = PixelmonPasture.PASTURE_BLOCK_ENTITY.get().create(POS, pasture.getBlockState());
        loaded.setLevel(host.serverLevel);
        loaded.loadWithComponents(pasture.saveWithoutMetadata(RegistryAccess.EMPTY), RegistryAccess.EMPTY);
        assertEquals(100, loaded.getProgress());
        assertEquals("1 shears", loaded.getItems().getStackInSlot(0).toString());
        // A second player checks that ownership survives the round trip.
        ServerPlayer other = new ServerPlayer(host.serverLevel, UUID.randomUUID());
        loaded.retrieveFromGui(other);
        assertEquals(List.of("This Pasture belongs to another trainer."), other.messages);
        loaded.retrieveFromGui(host.player);
        assertEquals("Wooloo was returned from the Pasture.", last());
    }

    @Test
    void serverConfigSetsTimesAndAmounts() throws Exception {
        // productionTime 5 is 100 ticks, and a minimum and maximum of 3 force exactly 3 wool;
        // seedsPerCycle 100 is expected back as 64.
        config("[wooloo]\nproductionTime = 5\nminOutput = 3\nmaxOutput = 3\n[eggs]\nseedsPerCycle = 100\n");
        start("Wooloo");
        deposit(0, new ItemStack(Items.SHEARS));
        ticks(100);
        assertEquals("3 white_wool;", outputs());
        assertEquals(64, PastureConfig.EGG_SEEDS_PER_CYCLE.get());
    }

    @Test
    void shiftClickMovesStacksBetweenPastureAndInventory() throws Exception {
        start();
        var menu = host.player.containerMenu;
        pasture.getItems().setStackInSlot(1, new ItemStack(Items.WHITE_WOOL, 10));
        // Output slot 1 is moved toward the end of the player's range first, which lands in hotbar
        // slot 8.
        menu.quickMoveStack(host.player, 1);
        assertTrue(pasture.getItems().getStackInSlot(1).isEmpty());
        assertEquals("10 white_wool", host.player.getInventory().getItem(8).toString());
        host.player.getInventory().setItem(0, new ItemStack(Items.WHEAT_SEEDS, 20));
        // Menu slot 37 is hotbar slot 0, because 10 pasture slots and 27 main inventory slots come
        // first.
        menu.quickMoveStack(host.player, 37);
        assertEquals("20 wheat_seeds", pasture.getItems().getStackInSlot(0).toString());
        // Menu slot 45 is hotbar slot 8, which holds the wool; the supply slot refuses wool, so
        // nothing moves and EMPTY comes back.
        assertTrue(menu.quickMoveStack(host.player, 45).isEmpty());
        assertEquals("10 white_wool", host.player.getInventory().getItem(8).toString());
    }

    @Test
    void eachSpeciesTurnsItsOwnSupplyIntoItsOutput() throws Exception {
        config("[production]\ndefaultProductionTime = 5\n[miltank]\nproductionTime = 5\n[camerupt]\nproductionTime = 5\n"
                + "[eggs]\nproductionTime = 5\nseedsPerCycle = 2\n[combee]\nproductionTime = 5\n[vespiquen]\nproductionTime = 5\n");
        // Each case gives species, supply item, supply count and expected outputs; Pidgey's 3
        // seeds at 2 per cycle pay for one egg, and Ditto, or Miltank with shears, yields nothing.
        Object[][] cases = {{"Miltank", Items.BUCKET, 1, "1 milk_bucket;"}, {"Camerupt", Items.BUCKET, 1, "1 lava_bucket;"},
                {"Pidgey", Items.WHEAT_SEEDS, 3, "1 egg;"}, {"Combee", Items.GLASS_BOTTLE, 1, "1 honey_bottle;"},
                {"Vespiquen", Items.SHEARS, 1, "4 honeycomb;"}, {"Ditto", Items.BUCKET, 1, ""}, {"Miltank", Items.SHEARS, 1, ""}};
        for (Object[] c : cases) {
            // Each case gets a new host, which clears the parties, so cases do not share state.
            start((String) c[0]);
            deposit(0, new ItemStack((Item) c[1], (int) c[2]));
            ticks(200);
            assertEquals(c[3], outputs(), (String) c[0]);
        }
    }

    @Test
    void fullOutputCostsNothingAndWornShearsLeave() throws Exception {
        config("[wooloo]\nproductionTime = 5\n");
        start("Wooloo");
        deposit(0, new ItemStack(Items.SHEARS));
        // Slot 1 has 60 wool and every other slot has 64, so at most 4 more fit, fewer than a
        // Wooloo cycle gives.
        for (int slot = 1; slot <= 9; slot++) pasture.getItems().setStackInSlot(slot, new ItemStack(Items.WHITE_WOOL, slot == 1 ? 60 : 64));
        ticks(150);
        // Progress stops at the full 100-tick cycle without resetting or spending durability.
        assertEquals(100, pasture.getProgress());
        assertEquals(0, pasture.getItems().getStackInSlot(0).getDamageValue());
        assertEquals(60, pasture.getItems().getStackInSlot(1).getCount());
        assertEquals("Output Full", status());
        ItemStack shears = new ItemStack(Items.SHEARS);
        // 237 is one below the shears' 238 durability, so the next use breaks them.
        shears.setDamageValue(237);
        pasture.getItems().setStackInSlot(0, shears);
        // Freeing slot 1 lets the waiting cycle finish on the next tick, which uses up the shears.
        pasture.getItems().setStackInSlot(1, ItemStack.EMPTY);
        ticks(1);
        assertTrue(pasture.getItems().getStackInSlot(0).isEmpty());
        assertEquals("Requires Shears", status());
    }

    @Test
    void refusedDepositsAndRetrievesChangeNothing() throws Exception {
        start("Wooloo", "Egg");
        // In order, the clicks meet an empty pasture, the egg row, empty row 2, an unloaded party,
        // a real deposit, a second deposit and a retrieve with a full party, matching the messages
        // below.
        host.click(160, 80);
        host.click(30, 54);
        host.click(30, 70);
        PlayerPartyStorage party = StorageProxy.PARTIES.remove(host.player.getUUID());
        host.click(30, 38);
        StorageProxy.PARTIES.put(host.player.getUUID(), party);
        host.click(30, 38);
        // Sent straight to the server, skipping the screen, while the pasture is already occupied.
        PacketDistributor.sendToServer(new PastureActionPayload(1));
        for (int i = 0; i < 5; i++) party.add(pokemon("Pidgey"));
        host.click(160, 80);
        assertEquals(List.of("This Pasture is empty.", "Eggs cannot be placed in a Pasture.", "That party slot is empty.",
                "Your Pixelmon party is not loaded yet. Try again.", "Wooloo was placed in the Pasture.", "This Pasture already contains a Pokémon.",
                "No room in your party or PC. Pokémon remains safely stored."), host.player.messages);
        // The refused deposit leaves the egg in its slot.
        assertTrue(party.get(1).isEgg());
        assertEquals("Wooloo", pasture.getStoredSpecies());
    }

    @Test
    void actionPayloadIgnoresOtherSlotsAndClosedMenus() throws Exception {
        start("Wooloo");
        PacketDistributor.sendToServer(new PastureActionPayload(6));
        PacketDistributor.sendToServer(new PastureActionPayload(-2));
        // With no open menu, even the valid slot 0 does nothing.
        host.player.containerMenu = null;
        PacketDistributor.sendToServer(new PastureActionPayload(0));
        assertEquals(List.of(), host.player.messages);
        // Wooloo never left the party.
        assertNotNull(party().get(0));
    }

    @Test
    void statePayloadAlwaysCarriesSixRows() {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        // Encodes two names, one of them null, seven sprites and a null stored sprite; decoding
        // gives exactly six of each, with nulls and missing rows as "" and the seventh sprite
        // dropped.
        PastureStatePayload.STREAM_CODEC.encode(buffer, new PastureStatePayload(true, 5, Arrays.asList("A", null), List.of("1", "2", "3", "4", "5", "6", "7"), null));
        PastureStatePayload read = PastureStatePayload.STREAM_CODEC.decode(buffer);
        assertEquals(new PastureStatePayload(true, 5, List.of("A", "", "", "", "", ""), List.of("1", "2", "3", "4", "5", "6"), ""), read);
    }
}
