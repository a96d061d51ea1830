// Stand-in for Minecraft's Screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Font font;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() { }

    /**
     * Only calls renderBackground, which draws nothing in this stub; Minecraft's Screen also
     * paints a backdrop and its widgets.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { renderBackground(graphics, mouseX, mouseY, partialTick); }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { }

    public boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
}
