/*
 * Sets up the pasture mod: it registers one block with its item, four plain items, a block entity
 * type and a menu type, then adds loading-time listeners for the creative tab, network payloads
 * and item capabilities. Each registry entry is a static deferred holder whose supplier runs only
 * once its register is attached to the mod bus. The constructor does that attaching, so nothing
 * may call get() on a holder before registration has happened.
 */
package com.galtario.pixelmonpasture;

import com.galtario.pixelmonpasture.block.PastureBlock;
import com.galtario.pixelmonpasture.block.entity.PastureBlockEntity;
import com.galtario.pixelmonpasture.config.PastureConfig;
import com.galtario.pixelmonpasture.menu.PastureMenu;
import com.galtario.pixelmonpasture.network.PastureActionPayload;
import com.galtario.pixelmonpasture.network.PastureStatePayload;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The loader builds this class through its constructor, which takes the mod bus and container.
 */
@Mod(PixelmonPasture.MOD_ID)
public final class PixelmonPasture {
    public static final String MOD_ID = "pixelmonpasture";

    /**
     * Each register keeps suppliers until register(modBus) is called in the constructor, and only
     * then are the entries created.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, MOD_ID);

    /**
     * Hardness is 3.0 and blast resistance 6.0. noOcclusion keeps the block from hiding the faces
     * of the blocks next to it.
     */
    public static final DeferredHolder<Block, PastureBlock> PASTURE_BLOCK = BLOCKS.register("pasture_block", () -> new PastureBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_GREEN)
            .strength(3.0F, 6.0F)
            .noOcclusion()));

    /**
     * The supplier calls PASTURE_BLOCK.get() lazily, so it works only because blocks are
     * registered before items.
     */
    public static final DeferredHolder<Item, BlockItem> PASTURE_BLOCK_ITEM = ITEMS.register("pasture_block", () -> new BlockItem(PASTURE_BLOCK.get(), new Item.Properties()));
    /**
     * These four items have no behaviour of their own in this class.
     */
    public static final DeferredHolder<Item, Item> PASTURE_LEFT_FRAME = ITEMS.register("pasture_left_frame", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> PASTURE_RIGHT_FRAME = ITEMS.register("pasture_right_frame", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> PASTURE_FIELD_CORE = ITEMS.register("pasture_field_core", () -> new Item(new Item.Properties()));
    public static final DeferredHolder<Item, Item> PASTURE_DISPLAY_CORE = ITEMS.register("pasture_display_core", () -> new Item(new Item.Properties()));

    /**
     * A null data-fixer type is passed to build(), and the type is bound to the pasture block
     * only.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PastureBlockEntity>> PASTURE_BLOCK_ENTITY = BLOCK_ENTITIES.register("pasture_block", () -> BlockEntityType.Builder.of(PastureBlockEntity::new, PASTURE_BLOCK.get()).build(null));
    /**
     * This factory form passes the opening buffer to the PastureMenu constructor, so the client
     * can rebuild the menu from extra data.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<PastureMenu>> PASTURE_MENU = MENUS.register("pasture", () -> IMenuTypeExtension.create(PastureMenu::new));

    public PixelmonPasture(IEventBus modBus, ModContainer container) {
        // A SERVER config is loaded per world on the server.
        container.registerConfig(ModConfig.Type.SERVER, PastureConfig.SPEC);
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        MENUS.register(modBus);
        // The listeners go on the mod bus because these events fire while the mod is loading.
        modBus.addListener(this::addCreative);
        modBus.addListener(this::registerPayloads);
        modBus.addListener(this::registerCapabilities);
    }

    // Register capabilities
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        // Expose the block entity's automation item handler for the queried side
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                PASTURE_BLOCK_ENTITY.get(),
                (blockEntity, side) -> blockEntity.getAutomationHandler(side)
        );
    }

    /**
     * The "1" is the payload protocol version, and the two sides must report the same string.
     */
    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        // Actions go from client to server, and state goes back from server to client.
        registrar.playToServer(PastureActionPayload.TYPE, PastureActionPayload.STREAM_CODEC, PastureActionPayload::handle);
        registrar.playToClient(PastureStatePayload.TYPE, PastureStatePayload.STREAM_CODEC, PastureStatePayload::handle);
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The accept order sets the order in the tab, so the right frame comes after both cores.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(PASTURE_BLOCK_ITEM.get());
            event.accept(PASTURE_LEFT_FRAME.get());
            event.accept(PASTURE_FIELD_CORE.get());
            event.accept(PASTURE_DISPLAY_CORE.get());
            event.accept(PASTURE_RIGHT_FRAME.get());
        }
    }
}
