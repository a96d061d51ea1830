// Example: one short pasture session played through the host glue, printing what the player sees.
package host;

import com.galtario.pixelmonpasture.PixelmonPasture;
import com.galtario.pixelmonpasture.block.entity.PastureBlockEntity;
import com.galtario.pixelmonpasture.client.PixelmonPastureClient;
import com.pixelmonmod.pixelmon.api.pokemon.*;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.*;

public final class Example {
    public static void main(String[] args) throws Exception {
        GameHost host = new GameHost(Path.of("."), PixelmonPasture.class, PixelmonPastureClient.class);
        Pokemon egg = PokemonFactory.create(new Species("Togepi"));
        egg.makeEgg();
        host.join(UUID.randomUUID(), PokemonFactory.create(new Species("Wooloo")), PokemonFactory.create(new Species("Miltank")), egg);
        BlockPos pos = new BlockPos(0, 64, -2);
        host.place(PixelmonPasture.PASTURE_BLOCK.get(), pos);
        host.use(pos);
        System.out.println("Screen: " + host.draw().texts);
        host.click(30, 35);
        host.player.getInventory().setItem(0, new ItemStack(Items.SHEARS));
        host.player.containerMenu.quickMoveStack(host.player, 37);
        PastureBlockEntity pasture = (PastureBlockEntity) host.serverLevel.getBlockEntity(pos);
        for (int i = pasture.getData().get(3); i > 0; i--) host.tick();
        System.out.println("Status line: " + host.draw().texts.get(0));
        for (int slot = 0; slot <= 9; slot++) {
            ItemStack stack = pasture.getItems().getStackInSlot(slot);
            if (!stack.isEmpty()) System.out.println("Slot " + slot + ": " + stack + ", damage " + stack.getDamageValue());
        }
        host.click(160, 80);
        System.out.println("Chat: " + host.player.messages);
        System.out.println("Screen: " + host.draw().texts);
    }
}
