// Stand-in for NeoForge's PacketDistributor.
package net.neoforged.neoforge.network;

import host.GameHost;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    /**
     * Each method takes a single payload, unlike NeoForge's versions, which also accept extra
     * payloads as varargs.
     */
    public static void sendToServer(CustomPacketPayload payload) { GameHost.get().sendToServer(payload); }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) { GameHost.get().sendToPlayer(player, payload); }
}
