// Stand-in for NeoForge's ICapabilityProvider.
package net.neoforged.neoforge.capabilities;

import org.jetbrains.annotations.Nullable;

public interface ICapabilityProvider<O, C, T> {
    @Nullable
    T getCapability(O object, C context);
}
