/*
 * Client-only entry point whose constructor adds registerScreens to the mod bus; this must happen
 * before the loader posts RegisterMenuScreensEvent.
 */
package com.galtario.pixelmonpasture.client;

import com.galtario.pixelmonpasture.PixelmonPasture;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Client-only start of the mod: registers the pasture screen for the pasture menu.
 */
@Mod(value = PixelmonPasture.MOD_ID, dist = Dist.CLIENT)
public final class PixelmonPastureClient {
    public PixelmonPastureClient(IEventBus modBus) {
        modBus.addListener(this::registerScreens);
    }

    private void registerScreens(RegisterMenuScreensEvent event) {
        // PastureScreen::new becomes the factory for the client menu that is built from the
        // open-menu buffer.
        event.register(PixelmonPasture.PASTURE_MENU.get(), PastureScreen::new);
    }
}
