// Stand-in for NeoForge's PayloadRegistrar.
package net.neoforged.neoforge.network.registration;

import java.util.*;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    public final String version;
    /** Stand-in: what was registered, read by the host glue. */
    public final Map<CustomPacketPayload.Type<?>, Entry<?>> toServer = new HashMap<>();
    public final Map<CustomPacketPayload.Type<?>, Entry<?>> toClient = new HashMap<>();

    public PayloadRegistrar(String version) { this.version = version; }

    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) { }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A second registration of the same type silently replaces the first in this stub, unlike
        // NeoForge, which rejects duplicate payload types.
        toServer.put(type, new Entry<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        toClient.put(type, new Entry<>(codec, handler));
        return this;
    }
}
