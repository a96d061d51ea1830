// Stand-in for Minecraft's Block, with NeoForge's onDestroyedByPlayer hook.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.*;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private final BlockState defaultState;

    public Block(Properties properties) {
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create();
        // Each property starts at its first value, as the real state definition's first state does.
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        for (Property<?> property : stateDefinition.getProperties()) values.put(property, property.getPossibleValues().get(0));
        defaultState = new BlockState(this, values);
    }

    @Override
    protected MapCodec<? extends Block> codec() { return simpleCodec(Block::new); }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { }

    public final BlockState defaultBlockState() { return defaultState; }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }

    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        // The fluid is ignored and the block always becomes air, where NeoForge places the fluid's
        // block.
        return level.removeBlock(pos, false);
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // This records the stack in level.drops instead of spawning an item entity, and skips the
        // tile-drop game rule check.
        if (!level.isClientSide && !stack.isEmpty()) level.drops.add(stack);
    }
}
