// Host glue: plays NeoForge's loader and an integrated server with one client, in one JVM.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.storage.*;
import io.netty.buffer.Unpooled;
import java.lang.reflect.Constructor;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class GameHost {
    private static GameHost current;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container;
    public final Level serverLevel = new Level(false);
    public final Level clientLevel = new Level(true);
    public final Map<ResourceKey<?>, Map<ResourceLocation, Object>> registries = new LinkedHashMap<>();
    public final List<PayloadRegistrar> payloads;
    public final List<ItemStack> functionalBlocksTab;
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> screens;
    public ServerPlayer player;
    public Player clientPlayer;
    public AbstractContainerScreen<?> screen;
    private int lastMenuId;

    public static GameHost get() { return current; }

    /** Constructs the @Mod classes, posts the loading events in NeoForge's order, loads gameDir's server config. */
    public GameHost(Path gameDir, Class<?>... mods) throws Exception {
        current = this;
        StorageProxy.PARTIES.clear();
        container = new ModContainer(mods[0].getAnnotation(Mod.class).value());
        for (Class<?> mod : mods) {
            // Uses the first public constructor and passes null for any parameter other than
            // IEventBus, ModContainer or Dist; Dist is always CLIENT.
            Constructor<?> constructor = mod.getConstructors()[0];
            constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                    .map(type -> type == IEventBus.class ? modBus : type == ModContainer.class ? container : type == Dist.class ? Dist.CLIENT : null)
                    .toArray());
        }
        List<ResourceKey<? extends Registry<?>>> order = List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU);
        // Posts RegisterEvent for only these four registries, in this order; NeoForge posts it for
        // every registry.
        for (ResourceKey<? extends Registry<?>> key : order) registries.put(key, modBus.post(new RegisterEvent(key)).registry);
        modBus.post(new RegisterCapabilitiesEvent());
        payloads = modBus.post(new RegisterPayloadHandlersEvent()).registrars;
        functionalBlocksTab = modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS)).getParentEntries();
        screens = modBus.post(new RegisterMenuScreensEvent()).screens;
        Path file = gameDir.resolve("serverconfig/" + container.getModId() + "-server.toml");
        // Reads gameDir/serverconfig and uses an empty config when the file is missing; NeoForge
        // reads server configs from the world's serverconfig folder.
        Config config = Files.exists(file) ? TomlFormat.instance().createParser().parse(Files.readString(file)) : Config.inMemory();
        if (container.configs.containsKey(ModConfig.Type.SERVER)) container.configs.get(ModConfig.Type.SERVER).setConfig(config);
    }

    /** A player joins with this party, at (0.5, 64, 0.5) looking north, and its client twin. */
    public ServerPlayer join(UUID uuid, Pokemon... party) {
        player = new ServerPlayer(serverLevel, uuid);
        clientPlayer = new Player(clientLevel, uuid);
        player.moveTo(0.5, 64, 0.5, 180.0F, 0.0F);
        PlayerPartyStorage storage = new PlayerPartyStorage();
        for (Pokemon pokemon : party) storage.add(pokemon);
        StorageProxy.PARTIES.put(uuid, storage);
        return player;
    }

    /** The player places the block; the client level gets the same state, as chunk sync would. */
    public BlockState place(Block block, BlockPos pos) {
        BlockState state = block.getStateForPlacement(new BlockPlaceContext(player));
        serverLevel.setBlock(pos, state, 3);
        clientLevel.setBlock(pos, state, 3);
        return state;
    }

    public InteractionResult use(BlockPos pos) { return serverLevel.getBlockState(pos).useWithoutItem(serverLevel, player, new BlockHitResult(pos)); }

    public boolean breakBlock(BlockPos pos) {
        BlockState state = serverLevel.getBlockState(pos);
        boolean removed = state.getBlock().onDestroyedByPlayer(state, serverLevel, pos, player, true, new FluidState());
        if (removed) clientLevel.removeBlock(pos, false);
        return removed;
    }

    /** One server tick: block entity tickers, then the open menu's reach check and change broadcast. */
    public void tick() {
        serverLevel.tickBlockEntities();
        if (player != null && player.containerMenu != null) {
            if (player.containerMenu.stillValid(player)) {
                player.containerMenu.broadcastChanges();
            } else {
                // An invalid menu is simply dropped; ServerPlayer instead closes it and falls back
                // to its inventory menu.
                player.containerMenu = null;
                clientPlayer.containerMenu = null;
                screen = null;
            }
        }
    }

    public boolean click(int x, int y) { return screen.mouseClicked(screen.getGuiLeft() + x, screen.getGuiTop() + y, 0); }

    public GuiGraphics draw() {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0.0F);
        return graphics;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public OptionalInt openMenu(ServerPlayer serverPlayer, MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        // Ids keep counting up, without the wrap after 100 that ServerPlayer applies.
        int id = ++lastMenuId;
        AbstractContainerMenu menu = provider.createMenu(id, serverPlayer.getInventory(), serverPlayer);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), serverPlayer.registryAccess());
        extraDataWriter.accept(buffer);
        serverPlayer.containerMenu = menu;
        AbstractContainerMenu clientMenu = menu.getType().create(id, clientPlayer.getInventory(), buffer);
        clientPlayer.containerMenu = clientMenu;
        screen = (AbstractContainerScreen<?>) ((MenuScreens.ScreenConstructor) screens.get(menu.getType())).create(clientMenu, clientPlayer.getInventory(), provider.getDisplayName());
        screen.init(Minecraft.getInstance(), 640, 360);
        menu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu from, int slot, ItemStack stack) { clientMenu.setItem(slot, 0, stack); }

            @Override
            public void sendDataChange(AbstractContainerMenu from, int dataId, int value) { clientMenu.setData(dataId, value); }
        });
        menu.broadcastChanges();
        return OptionalInt.of(id);
    }

    public void sendToServer(CustomPacketPayload payload) { deliver(payload, false, player); }

    /**
     * The target is ignored; the payload always reaches the single client player.
     */
    public void sendToPlayer(ServerPlayer target, CustomPacketPayload payload) { deliver(payload, true, clientPlayer); }

    /** Encodes the payload with its registered codec, decodes it on the other side and runs its handler there. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(CustomPacketPayload payload, boolean toClient, Player receiver) {
        PayloadRegistrar.Entry entry = payloads.stream().map(registrar -> (toClient ? registrar.toClient : registrar.toServer).get(payload.type()))
                .filter(found -> found != null).findFirst()
                .orElseThrow(() -> new IllegalStateException("Unregistered payload " + payload.type().id()));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), receiver.registryAccess());
        entry.codec().encode(buffer, payload);
        // Encoding, decoding and handling all happen within this call, with no network between the
        // two sides.
        entry.handler().handle(entry.codec().decode(buffer), new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                // Runs the task at once on the calling thread; NeoForge queues it for the
                // receiving side's main thread.
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            @Override
            public Player player() { return receiver; }
        });
    }
}
