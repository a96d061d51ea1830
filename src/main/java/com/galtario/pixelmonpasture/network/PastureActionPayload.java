/*
 * Carries a single party-slot int from client to server and applies it to the pasture behind the
 * sender's open PastureMenu: -1 retrieves, 0 to 5 deposits that party slot. After any action, the
 * server broadcasts menu changes and replies with a PastureStatePayload built for that player, so
 * each request is answered with fresh state.
 */
package com.galtario.pixelmonpasture.network;

import com.galtario.pixelmonpasture.menu.PastureMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client-to-server request: -1 retrieve, 0..5 deposit that party slot. */
public record PastureActionPayload(int partySlot) implements CustomPacketPayload {

    public static final Type<PastureActionPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("pixelmonpasture", "pasture_action"));

    /**
     * The int is written as a plain fixed-width value and handed straight to the constructor, so
     * any int arrives intact and range checking is left to handle.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PastureActionPayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.INT, PastureActionPayload::partySlot, PastureActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PastureActionPayload payload, IPayloadContext context) {
        // The body runs on the game thread rather than the network thread, so the menu and block
        // entity are read and changed there.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer sp)) return;
            // A request that arrives after the player closed or switched menus is dropped without
            // touching any pasture.
            if (!(sp.containerMenu instanceof PastureMenu menu)) return;

            if (payload.partySlot() == -1) {
                menu.getPasture().retrieveFromGui(sp);
            } else if (payload.partySlot() >= 0 && payload.partySlot() < 6) {
                menu.getPasture().depositFromGui(sp, payload.partySlot());
            }
            menu.broadcastChanges();
            // Push fresh state unconditionally so the open GUI updates.
            PacketDistributor.sendToPlayer(sp, PastureStatePayload.of(menu.getPasture(), sp));
        });
    }
}
