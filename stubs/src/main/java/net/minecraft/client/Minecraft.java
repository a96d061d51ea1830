// Stand-in for Minecraft's client: its font and a resource manager over the class path's assets.
package net.minecraft.client;

import java.util.Optional;
import net.minecraft.client.gui.Font;
import net.minecraft.server.packs.resources.*;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font font = new Font();
    private final ResourceManager resourceManager = location -> Optional
            .ofNullable(Minecraft.class.getResource("/assets/" + location.getNamespace() + "/" + location.getPath()))
            .map(Resource::new);

    public static Minecraft getInstance() { return INSTANCE; }

    public ResourceManager getResourceManager() { return resourceManager; }
}
