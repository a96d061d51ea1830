// Stand-in for Pixelmon's Pokemon.
package com.pixelmonmod.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import java.util.Locale;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Pokemon {
    private final Species species;
    private String nickname = "";
    private boolean egg;

    Pokemon(Species species) { this.species = species; }

    public Species getSpecies() { return species; }

    public void setNickname(String nickname) { this.nickname = nickname; }

    public boolean isEgg() { return egg; }

    public void makeEgg() { egg = true; }

    public Component getDisplayName() { return Component.literal(egg ? "Egg" : nickname.isEmpty() ? species.getName() : nickname); }

    public ResourceLocation getSprite() {
        String name = egg ? "egg" : species.getName().toLowerCase(Locale.ROOT);
        return ResourceLocation.fromNamespaceAndPath("pixelmon", "textures/sprites/pokemon/" + name + ".png");
    }

    /**
     * Writes only species, nickname and the egg flag; Pixelmon's writeToNBT stores the full
     * Pokémon data.
     */
    public CompoundTag writeToNBT(CompoundTag nbt, HolderLookup.Provider registries) {
        nbt.putString("Species", species.getName());
        nbt.putString("Nickname", nickname);
        nbt.putBoolean("Egg", egg);
        return nbt;
    }
}
