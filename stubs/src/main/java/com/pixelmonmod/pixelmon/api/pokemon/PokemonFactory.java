// Stand-in for Pixelmon's PokemonFactory.
package com.pixelmonmod.pixelmon.api.pokemon;

import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;

public final class PokemonFactory {
    public static Pokemon create(Species species) { return new Pokemon(species); }

    /**
     * Reads back only species, nickname and egg, unlike Pixelmon's full read.
     */
    public static Pokemon create(CompoundTag nbt, HolderLookup.Provider registries) {
        if (!nbt.contains("Species")) throw new IllegalArgumentException("No species in the Pokémon data");
        Pokemon pokemon = new Pokemon(new Species(nbt.getString("Species")));
        pokemon.setNickname(nbt.getString("Nickname"));
        if (nbt.getBoolean("Egg")) pokemon.makeEgg();
        return pokemon;
    }
}
