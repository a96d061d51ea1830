// Stand-in for NeoForge's ItemStackHandler.
package net.neoforged.neoforge.items;

import java.util.Arrays;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    @Override
    public int getSlots() { return stacks.length; }

    @Override
    public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!isItemValid(slot, stack)) return stack;
        ItemStack existing = stacks[slot];
        int limit = Math.min(getSlotLimit(slot), stack.getMaxStackSize());
        if (!existing.isEmpty()) {
            if (!ItemStack.isSameItemSameComponents(stack, existing)) return stack;
            limit -= existing.getCount();
        }
        if (limit <= 0) return stack;
        int moved = Math.min(limit, stack.getCount());
        if (!simulate) {
            if (existing.isEmpty()) stacks[slot] = stack.copyWithCount(moved);
            else existing.grow(moved);
            onContentsChanged(slot);
        }
        return moved == stack.getCount() ? ItemStack.EMPTY : stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (amount <= 0 || existing.isEmpty()) return ItemStack.EMPTY;
        int taken = Math.min(amount, Math.min(existing.getCount(), existing.getMaxStackSize()));
        if (!simulate) {
            stacks[slot] = taken == existing.getCount() ? ItemStack.EMPTY : existing.copyWithCount(existing.getCount() - taken);
            onContentsChanged(slot);
        }
        return existing.copyWithCount(taken);
    }

    @Override
    public int getSlotLimit(int slot) { return 64; }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) { return true; }

    protected void onContentsChanged(int slot) { }

    /**
     * This stub writes "Items" as a compound keyed by slot number, unlike NeoForge, which writes a
     * list of item tags that each carry an int "Slot", so the two saved formats do not read each
     * other.
     */
    public CompoundTag serializeNBT(HolderLookup.Provider registries) {
        CompoundTag items = new CompoundTag();
        for (int slot = 0; slot < stacks.length; slot++) {
            if (!stacks[slot].isEmpty()) items.put(String.valueOf(slot), stacks[slot].save(registries));
        }
        CompoundTag tag = new CompoundTag();
        tag.put("Items", items);
        tag.putInt("Size", stacks.length);
        return tag;
    }

    /**
     * This stub reads only its own slot-keyed "Items" compound and never calls an onLoad hook,
     * unlike NeoForge, which reads the "Slot" list and calls onLoad after loading.
     */
    public void deserializeNBT(HolderLookup.Provider registries, CompoundTag tag) {
        stacks = new ItemStack[tag.contains("Size") ? tag.getInt("Size") : stacks.length];
        CompoundTag items = tag.getCompound("Items");
        for (int slot = 0; slot < stacks.length; slot++) {
            stacks[slot] = ItemStack.parseOptional(registries, items.getCompound(String.valueOf(slot)));
        }
    }
}
