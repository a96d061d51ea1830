// Stand-in for Pixelmon's StorageProxy.
package com.pixelmonmod.pixelmon.api.storage;

import java.util.*;
import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public final class StorageProxy {
    /** Stand-in: loaded parties by player UUID; the host glue loads one when a player joins. */
    public static final Map<UUID, PlayerPartyStorage> PARTIES = new HashMap<>();

    @Nullable
    public static PlayerPartyStorage getPartyNow(ServerPlayer player) { return PARTIES.get(player.getUUID()); }

    public static CompletableFuture<PlayerPartyStorage> getParty(UUID uuid) { return CompletableFuture.completedFuture(PARTIES.get(uuid)); }
}
