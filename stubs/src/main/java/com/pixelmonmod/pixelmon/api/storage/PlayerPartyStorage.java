// Stand-in for Pixelmon's PlayerPartyStorage: six party slots; add fills the first free one.
package com.pixelmonmod.pixelmon.api.storage;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import org.jetbrains.annotations.Nullable;

public class PlayerPartyStorage {
    private final Pokemon[] slots = new Pokemon[6];

    @Nullable
    public Pokemon get(int slot) { return slots[slot]; }

    public void set(int slot, @Nullable Pokemon pokemon) { slots[slot] = pokemon; }

    public boolean add(Pokemon pokemon) {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                slots[slot] = pokemon;
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing here; Pixelmon's marks the party as needing to be saved.
     */
    public void setNeedsSaving() { }
}
