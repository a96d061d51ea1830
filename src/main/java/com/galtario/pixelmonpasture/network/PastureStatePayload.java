/*
 * Carries the pasture's display state from server to client: whether it is occupied, a resource
 * type number, six party names, six party sprites and the stored sprite. of() gathers these from
 * the block entity for one player, and the codec writes them in a fixed order that decode reads
 * back in the same order. On the client, handle passes the values to the open PastureMenu through
 * acceptServerState, and ignores the payload when another menu is open.
 */
package com.galtario.pixelmonpasture.network;

import com.galtario.pixelmonpasture.block.entity.PastureBlockEntity;
import com.galtario.pixelmonpasture.menu.PastureMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Pasture state pushed from server to client.
 *
 * Each list is written as exactly 6 entries; missing or null entries are sent as empty strings.
 */
public record PastureStatePayload(
        boolean occupied,
        int resourceType,
        List<String> partyNames,
        List<String> partySprites,
        String storedSprite
) implements CustomPacketPayload {

    public static final Type<PastureStatePayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("pixelmonpasture", "pasture_state"));

    /**
     * The codec is hand-written so each list can be padded or trimmed to exactly six entries, and
     * encode and decode must keep the same field order and length caps.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PastureStatePayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public PastureStatePayload decode(RegistryFriendlyByteBuf buf) {
            boolean occupied = buf.readBoolean();
            int resourceType = buf.readVarInt();
            List<String> names = new ArrayList<>(6);
            List<String> sprites = new ArrayList<>(6);
            // Names are capped at 128 characters and sprites at 256, matching the limits encode
            // writes with, so a longer string fails decoding.
            for (int i = 0; i < 6; i++) names.add(buf.readUtf(128));
            for (int i = 0; i < 6; i++) sprites.add(buf.readUtf(256));
            String storedSprite = buf.readUtf(256);
            // List.copyOf gives the client unmodifiable lists; readUtf never yields null, so the
            // copy cannot fail on a null element.
            return new PastureStatePayload(occupied, resourceType,
                    List.copyOf(names), List.copyOf(sprites), storedSprite);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, PastureStatePayload payload) {
            buf.writeBoolean(payload.occupied());
            buf.writeVarInt(payload.resourceType());
            for (int i = 0; i < 6; i++) {
                // With a four-name party, indices 4 and 5 are sent as empty strings, and any
                // entries past the sixth are never written.
                String n = i < payload.partyNames().size() ? payload.partyNames().get(i) : "";
                // Null becomes an empty string because writeUtf cannot write null; a name over 128
                // characters fails encoding.
                buf.writeUtf(n == null ? "" : n, 128);
            }
            for (int i = 0; i < 6; i++) {
                String s = i < payload.partySprites().size() ? payload.partySprites().get(i) : "";
                buf.writeUtf(s == null ? "" : s, 256);
            }
            // The stored sprite gets the same null-to-empty handling, so the client sees an empty
            // string when nothing is stored.
            buf.writeUtf(payload.storedSprite() == null ? "" : payload.storedSprite(), 256);
        }
    };

    /** The pasture's current state and this player's party, as the open screen shows them. */
    public static PastureStatePayload of(PastureBlockEntity pasture, ServerPlayer player) {
        return new PastureStatePayload(
                pasture.hasPokemon(),
                pasture.getServerResourceType(),
                pasture.getPartyNames(player),
                pasture.getPartySprites(player),
                pasture.getStoredSprite());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PastureStatePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // On the client this is the local player, so state that arrives after the pasture
            // screen has closed is discarded.
            AbstractContainerMenu menu = context.player().containerMenu;
            if (menu instanceof PastureMenu pastureMenu) {
                pastureMenu.acceptServerState(
                        payload.occupied(), payload.resourceType(),
                        payload.partyNames(), payload.partySprites(),
                        payload.storedSprite());
            }
        });
    }
}
