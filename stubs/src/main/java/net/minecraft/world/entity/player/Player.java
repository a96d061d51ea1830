// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    private final UUID uuid;
    private final Inventory inventory = new Inventory(this);
    private double x, y, z;
    private float yRot;
    public AbstractContainerMenu containerMenu;
    /** Stand-in: the chat lines this player was sent, for the host glue to read. */
    public final List<String> messages = new ArrayList<>();

    public Player(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public Inventory getInventory() { return inventory; }

    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message.getString()); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
    }

    public Direction getDirection() { return Direction.fromYRot(yRot); }

    /** Within 4.5 blocks of the eyes, plus the buffer, to the block's centre. */
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        // Measures to the block's centre, unlike Minecraft, which measures to the nearest point of
        // the block's box.
        double dx = pos.getX() + 0.5 - x, dy = pos.getY() + 0.5 - (y + 1.62), dz = pos.getZ() + 0.5 - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz) < 4.5 + buffer;
    }
}
