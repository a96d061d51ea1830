// Stand-in for Minecraft's AbstractContainerMenu.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    // One entry per synced value: its ContainerData, its index there and the value last sent.
    private final List<ContainerData> dataSets = new ArrayList<>();
    private final List<Integer> dataIndexes = new ArrayList<>();
    private final List<Integer> lastData = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(null);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            dataSets.add(data);
            dataIndexes.add(i);
            lastData.add(null);
        }
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) { this.synchronizer = synchronizer; }

    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (lastSlots.get(i) == null || !ItemStack.matches(lastSlots.get(i), stack)) {
                lastSlots.set(i, stack.copy());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, stack.copy());
            }
        }
        for (int i = 0; i < dataSets.size(); i++) {
            int value = dataSets.get(i).get(dataIndexes.get(i));
            if (!Objects.equals(lastData.get(i), value)) {
                lastData.set(i, value);
                if (synchronizer != null) synchronizer.sendDataChange(this, i, value);
            }
        }
    }

    /**
     * The state id is ignored in this stub, while Minecraft's menu keeps it as its state id.
     */
    public void setItem(int slot, int stateId, ItemStack stack) { slots.get(slot).set(stack); }

    public void setData(int id, int value) { dataSets.get(id).set(dataIndexes.get(id), value); }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Merges the stack into like stacks in slots start to end - 1, then into empty slots that accept it. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.getItem();
                boolean fits = pass == 0 ? !there.isEmpty() && ItemStack.isSameItemSameComponents(stack, there) : there.isEmpty() && slot.mayPlace(stack);
                int count = fits ? Math.min(stack.getCount(), slot.getMaxStackSize(stack) - there.getCount()) : 0;
                if (count <= 0) continue;
                if (pass == 0) {
                    there.grow(count);
                    stack.shrink(count);
                    slot.setChanged();
                } else {
                    // The loop goes on to further empty slots in this stub, while Minecraft fills
                    // only the first empty slot that accepts the stack and then stops.
                    slot.set(stack.split(count));
                }
                moved = true;
            }
        }
        return moved;
    }
}
