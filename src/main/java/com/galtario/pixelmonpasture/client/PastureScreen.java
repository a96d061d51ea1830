/*
 * Draws the pasture container screen and sends the player's clicks to the server as action
 * payloads. renderBg draws the scaled background, the stored Pokemon sprite, a countdown bar and a
 * status line, all from values read from the menu. renderLabels draws up to six party rows, each
 * with a sprite and a name shrunk to fit. Party sprites are cropped to their visible pixels using
 * bounds worked out once per texture and kept in a static map that every screen instance shares. A
 * click on a party row sends that row's index, but only while nothing is stored. A click on the
 * stored-Pokemon area sends -1.
 */
package com.galtario.pixelmonpasture.client;

import com.galtario.pixelmonpasture.menu.PastureMenu;
import com.galtario.pixelmonpasture.network.PastureActionPayload;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public class PastureScreen extends AbstractContainerScreen<PastureMenu> {
    private static final int GUI_W = 320;
    private static final int GUI_H = 240;
    private static final int PARTY_X = 21;
    private static final int PARTY_Y = 30;
    private static final int PARTY_W = 78;
    private static final int PARTY_ROW_H = 16;
    private static final int PARTY_NAME_X = 43;
    private static final int PARTY_NAME_W = 49;
    private static final int PARTY_SPRITE_X = 24;
    private static final int PARTY_SPRITE_W = 15;
    private static final int PARTY_SPRITE_H = 12;
    /**
     * Cache of visible-pixel bounds, keyed by sprite texture and filled lazily through
     * computeIfAbsent; nothing here ever removes entries, so each texture is scanned at most once
     * while the class stays loaded.
     */
    private static final Map<ResourceLocation, SpriteBounds> SPRITE_BOUNDS = new HashMap<>();

    private static final ResourceLocation GUI_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "pixelmonpasture",
            "textures/gui/pasture_gui.png"
    );

    public PastureScreen(PastureMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = GUI_W;
        this.imageHeight = GUI_H;
        // Placing the built-in title and inventory labels far to the left hides them while the
        // base label drawing stays unchanged.
        this.titleLabelX = -1000;
        this.inventoryLabelX = -1000;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;

        // Samples the full 640x480 texture into the 320x240 area, so the artwork is drawn at half
        // its pixel size.
        graphics.blit(GUI_TEXTURE, x, y, GUI_W, GUI_H, 0.0F, 0.0F, 640, 480, 640, 480);
        // The stored sprite is drawn untrimmed: the whole sprite, assumed to be 40x30, is
        // stretched into a 64x48 box.
        drawPokemonSprite(graphics, this.menu.getStoredSprite(), x + 129, y + 55, 64, 48, false);

        int barX = x + 108;
        int barY = y + 123;
        int barW = 108;
        int barH = 10;

        // The bar appears only when a Pokemon is stored, its resource type is nonzero and the
        // supply slot holds what that type needs.
        if (this.menu.hasStoredPokemon() && this.menu.getResourceType() != 0 && hasRequiredSupply()) {
            // Clamping to at least 1 keeps the division below from dividing by zero.
            int target = Math.max(1, this.menu.getProductionTicks());
            // The bar shows the time remaining, so it empties as progress rises; e.g. target 24000
            // and progress 6000 give remaining 18000 and fill 18000*104/24000 = 78 of the 104
            // inner pixels.
            int remaining = Mth.clamp(target - this.menu.getProgress(), 0, target);
            int fill = remaining * (barW - 4) / target;
            if (fill > 0) {
                graphics.fill(barX + 2, barY + 2, barX + 2 + fill, barY + barH - 2, 0xFF39A9E8);
            }
        }

        int statusX = x + 105;
        int statusY = y + 134;
        int statusW = 114;
        int statusH = 13;
        graphics.fill(statusX, statusY, statusX + statusW, statusY + statusH, 0xFF173E2B);
        graphics.fill(statusX + 1, statusY + 1, statusX + statusW - 1, statusY + statusH - 1, 0xFF24563B);
        drawFittedCentered(graphics, statusText(), statusX + statusW / 2, statusY + 2, statusW - 8, 0xFFFFFFFF);
    }

    /**
     * Maps each resource-type code to the item that must sit in the supply slot; statusText uses
     * the same codes for its messages.
     */
    private boolean hasRequiredSupply() {
        if (!this.menu.hasStoredPokemon()) return false;
        var supply = this.menu.getSupplyStack();
        return switch (this.menu.getResourceType()) {
            case 1 -> supply.is(Items.SHEARS);
            case 2, 3 -> supply.is(Items.BUCKET);
            // Eggs need seeds and also enough of them: the stack count must reach the menu's
            // per-cycle seed cost.
            case 4 -> supply.is(Items.WHEAT_SEEDS) && supply.getCount() >= this.menu.getEggSeedCost();
            case 5 -> supply.is(Items.GLASS_BOTTLE) || supply.is(Items.SHEARS);
            default -> false;
        };
    }

    /**
     * Checks are ordered so the first blocking reason wins: no Pokemon, no resource, missing
     * supply, then a finished cycle, and only after that the working text.
     */
    private String statusText() {
        if (!this.menu.hasStoredPokemon()) return "Select a Pokemon";
        int type = this.menu.getResourceType();
        if (type == 0) return "No Pasture Resource";
        if (!hasRequiredSupply()) {
            return switch (type) {
                case 1 -> "Requires Shears";
                case 2, 3 -> "Requires Bucket";
                case 4 -> "Requires Wheat Seeds";
                case 5 -> "Requires Shears or Bottle";
                default -> "Requires Supply";
            };
        }
        // Progress counts up toward productionTicks; once it reaches the target the cycle reports
        // full, and the bar above is empty.
        if (this.menu.getProgress() >= this.menu.getProductionTicks()) return "Output Full";
        return switch (type) {
            case 1 -> "Grazing...";
            case 2 -> "Milking...";
            case 3 -> "Heating things up...";
            case 4 -> "Nesting...";
            // Shears are tested first, so this label follows whichever of the two accepted
            // supplies is present.
            case 5 -> this.menu.getSupplyStack().is(Items.SHEARS) ? "Harvesting Honeycomb..." : "Gathering Honey...";
            default -> "Working...";
        };
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Coordinates here have no leftPos/topPos added because the base screen draws labels with
        // the GUI origin already applied; rows with blank names are skipped.
        for (int i = 0; i < 6; i++) {
            String name = this.menu.getPartyName(i);
            if (!name.isBlank()) {
                drawPokemonSprite(graphics, this.menu.getPartySprite(i), PARTY_SPRITE_X, PARTY_Y + i * PARTY_ROW_H + 2, PARTY_SPRITE_W, PARTY_SPRITE_H, true);
                drawPartyName(graphics, name, i);
            }
        }
    }

    /**
     * A null, blank or unparseable id draws nothing. Trimmed mode crops to the cached visible
     * bounds, scales uniformly to fit the box and centres the result. For example, 20x20 visible
     * pixels in a 15x12 box give scale min(0.75, 0.6) = 0.6, a 12x12 draw, and offsets of 1 and 0.
     */
    private void drawPokemonSprite(GuiGraphics graphics, String spriteId, int x, int y, int width, int height, boolean trimTransparentPadding) {
        if (spriteId == null || spriteId.isBlank()) return;
        ResourceLocation sprite = ResourceLocation.tryParse(spriteId);
        if (sprite == null) return;
        if (!trimTransparentPadding) {
            graphics.blit(sprite, x, y, width, height, 0.0F, 0.0F, 40, 30, 40, 30);
            return;
        }

        // A fallback result is cached as well, so a sprite that failed to load is not read again.
        SpriteBounds bounds = SPRITE_BOUNDS.computeIfAbsent(sprite, this::findVisibleBounds);
        int srcW = Math.max(1, bounds.maxX - bounds.minX + 1);
        int srcH = Math.max(1, bounds.maxY - bounds.minY + 1);
        float scale = Math.min((float) width / srcW, (float) height / srcH);
        int drawW = Math.max(1, Math.round(srcW * scale));
        int drawH = Math.max(1, Math.round(srcH * scale));
        int drawX = x + (width - drawW) / 2;
        int drawY = y + (height - drawH) / 2;

        // Samples only the visible rectangle, using the real texture size, so the UVs stay correct
        // for images that are not 40x30.
        graphics.blit(sprite, drawX, drawY, drawW, drawH, bounds.minX, bounds.minY, srcW, srcH, bounds.textureW, bounds.textureH);
    }

    // Finds the bounding box of non-transparent pixels; falls back to the full 40x30 sprite if the image can't be read.
    private SpriteBounds findVisibleBounds(ResourceLocation sprite) {
        try {
            Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(sprite);
            if (resource.isPresent()) {
                try (
                        InputStream in = resource.get().open();
                        NativeImage image = NativeImage.read(in)
                ) {
                    // Starting the minimums at the image size and the maximums at -1 means the
                    // first visible pixel replaces both; if no pixel is visible, max stays below
                    // min.
                    int minX = image.getWidth();
                    int minY = image.getHeight();
                    int maxX = -1;
                    int maxY = -1;
                    for (int py = 0; py < image.getHeight(); py++) {
                        for (int px = 0; px < image.getWidth(); px++) {
                            // Any pixel whose low byte from getLuminanceOrAlpha is nonzero counts
                            // as visible.
                            if ((image.getLuminanceOrAlpha(px, py) & 0xFF) != 0) {
                                minX = Math.min(minX, px);
                                minY = Math.min(minY, py);
                                maxX = Math.max(maxX, px);
                                maxY = Math.max(maxY, py);
                            }
                        }
                    }
                    // A fully transparent image keeps its whole area rather than collapsing to an
                    // empty box.
                    if (maxX < minX || maxY < minY) return new SpriteBounds(0, 0, image.getWidth() - 1, image.getHeight() - 1, image.getWidth(), image.getHeight());
                    return new SpriteBounds(minX, minY, maxX, maxY, image.getWidth(), image.getHeight());
                }
            }
        } catch (Exception ignored) {
        }
        // Also reached when the resource manager finds no resource for the id.
        return new SpriteBounds(0, 0, 39, 29, 40, 30);
    }

    /**
     * Max coordinates are inclusive, so width is maxX - minX + 1; textureW and textureH hold the
     * full image size that blit needs for UV scaling.
     */
    private record SpriteBounds(int minX, int minY, int maxX, int maxY, int textureW, int textureH) {
    }

    /**
     * Names wider than 49 px are scaled down, but never below 0.55, so very long names can still
     * spill past the column. The scaled line height is centred in the 16 px row; e.g. width 70
     * gives scale 0.7 and a top offset of (16 - 6.3) / 2 = 4.85 with a 9 px line height.
     */
    private void drawPartyName(GuiGraphics graphics, String name, int row) {
        int textWidth = this.font.width(name);
        float textScale = textWidth <= PARTY_NAME_W ? 1.0F : (float) PARTY_NAME_W / textWidth;
        textScale = Math.max(0.55F, textScale);

        int rowTop = PARTY_Y + row * PARTY_ROW_H;
        float y = rowTop + (PARTY_ROW_H - this.font.lineHeight * textScale) / 2.0F;

        graphics.pose().pushPose();
        graphics.pose().translate(PARTY_NAME_X, y, 0.0F);
        graphics.pose().scale(textScale, textScale, 1.0F);
        graphics.drawString(this.font, name, 0, 0, 0x263322, false);
        graphics.pose().popPose();
    }

    /**
     * Works like drawPartyName, with a 0.6 minimum scale. Drawing at -textWidth/2 in scaled space
     * keeps the text centred on centerX at any scale.
     */
    private void drawFittedCentered(GuiGraphics graphics, String text, int centerX, int y, int maxWidth, int color) {
        int textWidth = this.font.width(text);
        float scale = textWidth <= maxWidth ? 1.0F : (float) maxWidth / textWidth;
        scale = Math.max(0.6F, scale);
        graphics.pose().pushPose();
        graphics.pose().translate(centerX, y, 0.0F);
        graphics.pose().scale(scale, scale, 1.0F);
        graphics.drawString(this.font, text, -textWidth / 2, 0, color, true);
        graphics.pose().popPose();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        double rx = mouseX - leftPos;
        double ry = mouseY - topPos;

        // Row picking works only while the pasture is empty; each row is 16 px tall from y 30,
        // which maps clicks to indices 0 to 5.
        if (!this.menu.hasStoredPokemon() && rx >= PARTY_X && rx < PARTY_X + PARTY_W) {
            for (int i = 0; i < 6; i++) {
                int py = PARTY_Y + i * PARTY_ROW_H;
                if (ry >= py && ry < py + PARTY_ROW_H) {
                    PacketDistributor.sendToServer(new PastureActionPayload(i));
                    return true;
                }
            }
        }

        // This region covers the stored sprite's box and is checked whether or not a Pokemon is
        // stored; the server decides what -1 does.
        if (rx >= 106 && rx < 226 && ry >= 38 && ry < 122) {
            PacketDistributor.sendToServer(new PastureActionPayload(-1));
            return true;
        }

        // Any other click goes to the base screen so slot interaction still works.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The parent render draws the background first; the tooltip goes last, above the slots.
        super.render(graphics, mouseX, mouseY, partialTick);
        this.renderTooltip(graphics, mouseX, mouseY);
    }
}
