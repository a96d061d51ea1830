// Stand-in for Minecraft's BlockPos: a block's integer position (components named as the real getters).
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
}
