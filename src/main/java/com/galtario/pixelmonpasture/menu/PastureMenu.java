package com.galtario.pixelmonpasture.menu;

import com.galtario.pixelmonpasture.PixelmonPasture;
import com.galtario.pixelmonpasture.block.entity.PastureBlockEntity;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Menu of the pasture: the supply slot, the nine output slots and the player's inventory, plus
 * the pasture state that PastureScreen draws. Both sides work on the pasture's own inventory and
 * data; the client's pasture is found from the position in the open-menu buffer.
 */
public class PastureMenu extends AbstractContainerMenu {
    private static final int PASTURE_SLOTS = 10;

    private final PastureBlockEntity pasture;
    private final ContainerData data;
    private List<String> partyNames = List.of("", "", "", "", "", "");
    private List<String> partySprites = partyNames;
    private String storedSprite = "";

    public PastureMenu(int id, Inventory inventory, RegistryFriendlyByteBuf extraData) {
        this(id, inventory, (PastureBlockEntity) inventory.player.level().getBlockEntity(extraData.readBlockPos()));
    }

    public PastureMenu(int id, Inventory inventory, PastureBlockEntity pasture) {
        super(PixelmonPasture.PASTURE_MENU.get(), id);
        this.pasture = pasture;
        this.data = pasture.getData();
        // Supply above a 3x3 output grid, right of the display area; the player's inventory under
        // the status line.
        ItemStackHandler items = pasture.getItems();
        addSlot(new SlotItemHandler(items, 0, 254, 38));
        for (int i = 0; i < 9; i++) addSlot(new SlotItemHandler(items, 1 + i, 236 + i % 3 * 18, 62 + i / 3 * 18));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, 9 + row * 9 + col, 80 + col * 18, 156 + row * 18));
        }
        for (int col = 0; col < 9; col++) addSlot(new Slot(inventory, col, 80 + col * 18, 214));
        addDataSlots(data);
    }

    public PastureBlockEntity getPasture() {
        return pasture;
    }

    public boolean hasStoredPokemon() {
        return pasture.menuHasPokemon();
    }

    public int getResourceType() {
        return pasture.menuResourceType();
    }

    public int getProductionTicks() {
        return pasture.menuProductionTicks();
    }

    public int getProgress() {
        return pasture.getProgress();
    }

    public ItemStack getSupplyStack() {
        return pasture.getItems().getStackInSlot(0);
    }

    public int getEggSeedCost() {
        return data.get(4);
    }

    public String getPartyName(int slot) {
        return partyNames.get(slot);
    }

    public String getPartySprite(int slot) {
        return partySprites.get(slot);
    }

    public String getStoredSprite() {
        return storedSprite;
    }

    /** Keeps the party rows and sprites of the latest PastureStatePayload; the flags come through the data slots. */
    public void acceptServerState(boolean occupied, int resourceType, List<String> names, List<String> sprites, String storedSprite) {
        this.partyNames = List.copyOf(names);
        this.partySprites = List.copyOf(sprites);
        this.storedSprite = storedSprite;
    }

    /** Pasture stacks go to the player's inventory; the player's stacks go to the supply slot when it accepts them. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        boolean done = index < PASTURE_SLOTS
                ? moveItemStackTo(stack, PASTURE_SLOTS, slots.size(), true)
                : moveItemStackTo(stack, 0, 1, false);
        if (!done) return ItemStack.EMPTY;
        slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        return Container.stillValidBlockEntity(pasture, player);
    }
}
