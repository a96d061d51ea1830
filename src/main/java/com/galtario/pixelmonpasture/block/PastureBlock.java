/*
 * Holds a PastureBlockEntity, records a horizontal facing when placed and links the entity into
 * the game's use, tick and break paths. On the server, using the block opens the entity's menu
 * with the block position, then pushes a state payload to the same player. Breaking runs in two
 * steps: onDestroyedByPlayer asks the entity to return its Pokémon and can refuse the break, and
 * onRemove drops the items only once the block has really changed.
 */
package com.galtario.pixelmonpasture.block;

import com.galtario.pixelmonpasture.PixelmonPasture;
import com.galtario.pixelmonpasture.block.entity.PastureBlockEntity;
import com.galtario.pixelmonpasture.network.PastureStatePayload;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * The pasture block. Its front faces the player who placed it; using it opens the pasture menu,
 * and breaking it first sends the stored Pokémon back to its owner, then drops the inventory.
 */
public class PastureBlock extends BaseEntityBlock {
    /**
     * Built from Properties alone, so the block carries no other constructor state.
     */
    public static final MapCodec<PastureBlock> CODEC = simpleCodec(PastureBlock::new);
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public PastureBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // This is the opposite of where the player looks, so the front faces them; a player
        // looking north gets SOUTH.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock renders INVISIBLE by default; MODEL makes the block draw its model.
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PastureBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // There is no ticker on the client, so production runs only on the server;
        // createTickerHelper also gives null when the type is not the pasture's.
        return level.isClientSide ? null : createTickerHelper(type, PixelmonPasture.PASTURE_BLOCK_ENTITY.get(), PastureBlockEntity::tick);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof PastureBlockEntity pasture) {
            // The position lets the client menu find its block entity; the first state fills the
            // party rows before any click.
            serverPlayer.openMenu(pasture, pos);
            PacketDistributor.sendToPlayer(serverPlayer, PastureStatePayload.of(pasture, serverPlayer));
        }
        // SUCCESS is returned on the client too, where nothing opens, and also when no pasture
        // entity is found.
        return InteractionResult.SUCCESS;
    }

    /**
     * Returning false keeps the block, and the Pokémon in it, when the Pokémon cannot be sent back.
     */
    @Override
    public boolean onDestroyedByPlayer(BlockState state, Level level, BlockPos pos, Player player, boolean willHarvest, FluidState fluid) {
        // The rescue runs before super, so a failure leaves the block, entity and items untouched
        // and nothing drops; on the client the check is skipped.
        if (!level.isClientSide && level.getBlockEntity(pos) instanceof PastureBlockEntity pasture && !pasture.rescuePokemonForBreak()) {
            player.displayClientMessage(Component.literal("The Pokémon could not be returned to its owner, so the Pasture stays."), false);
            return false;
        }
        return super.onDestroyedByPlayer(state, level, pos, player, willHarvest, fluid);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Skipped when only the state changes, such as FACING, so the inventory is not spilled
        // while the block stays.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof PastureBlockEntity pasture) {
            pasture.dropInventoryContents();
        }
        // super goes last because it removes the block entity that dropInventoryContents still
        // reads.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
