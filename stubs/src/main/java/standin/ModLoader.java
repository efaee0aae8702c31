// Part of the stand-in host (not Minecraft/Forge): loads the mod the way Forge's mod loader does.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;

/**
 * Finds the mods on the classpath (each root holding META-INF/mods.toml, the stand-in's own packages left out as the mod's
 * jar leaves them out), constructs each @Mod class, registers its @Mod.EventBusSubscriber classes, then fires the loading
 * events in Forge's order. The client parts (key mappings, renderers, particle providers) need the Minecraft instance.
 */
final class ModLoader {
    private static final List<String> STAND_IN = List.of("net/minecraft/", "net/minecraftforge/", "com/mojang/", "standin/");

    final List<String> modIds = new ArrayList<>();
    final Map<ResourceKey<CreativeModeTab>, Map<ItemStack, CreativeModeTab.TabVisibility>> creativeTabs = new LinkedHashMap<>();
    EntityRendererProvider.Context rendererContext;
    Map<EntityType<?>, EntityRenderer<?>> entityRenderers = Map.of();
    Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = Map.of();

    /** Everything from the bootstrap up to the particle providers; the server's data comes after (DataLoader). */
    void load(Path configDir, Minecraft minecraft) throws Exception {
        Bootstrap.m_135870_();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Map<String, Class<?>> modClasses = new LinkedHashMap<>();
        List<Class<?>> subscribers = new ArrayList<>();
        ClassLoader loader = ModLoader.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path root = root(toml.toURI());
            for (String name : classNames(root)) {
                Class<?> type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(Mod.class)) modClasses.put(type.getAnnotation(Mod.class).value(), type);
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
            }
            for (String id : modIds(toml)) if (!modClasses.containsKey(id)) throw new IllegalStateException("No @Mod class for mod " + id);
        }
        // Mods are constructed in the order their classes were found on the classpath. Forge
        // orders them by the dependencies declared in mods.toml.
        for (Map.Entry<String, Class<?>> mod : modClasses.entrySet()) {
            ModLoadingContext.get().setActiveContainer(new ModContainer(mod.getKey()));
            Constructor<?> constructor = mod.getValue().getDeclaredConstructor();
            constructor.setAccessible(true);
            constructor.newInstance();
            for (Class<?> type : subscribers) {
                Mod.EventBusSubscriber sub = type.getAnnotation(Mod.EventBusSubscriber.class);
                boolean ours = sub.modid().isEmpty() ? modClasses.size() == 1 : sub.modid().equals(mod.getKey());
                if (ours && Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) sub.bus().bus().get().register(type);
            }
            modIds.add(mod.getKey());
        }
        ModLoadingContext.get().setActiveContainer(null);

        List<Registry<?>> registries = new ArrayList<>();
        registries.add(BuiltInRegistries.f_256975_);
        registries.add(BuiltInRegistries.f_257033_);
        for (Registry<?> r : BuiltInRegistries.f_257047_) if (!registries.contains(r)) registries.add(r);
        for (Registry<?> r : registries) modBus.post(new net.minecraftforge.registries.RegisterEvent(r.m_123023_(), r));

        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::standinPut);
        SpawnPlacements.fireSpawnPlacementEvent();
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, configDir);
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());

        // Only the tab keys declared as static fields of CreativeModeTabs get a
        // BuildCreativeModeTabContentsEvent here. Forge also fires the event for creative tabs
        // that mods register.
        for (Field field : CreativeModeTabs.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != ResourceKey.class) continue;
            @SuppressWarnings("unchecked")
            ResourceKey<CreativeModeTab> key = (ResourceKey<CreativeModeTab>) field.get(null);
            Map<ItemStack, CreativeModeTab.TabVisibility> entries = new LinkedHashMap<>();
            CreativeModeTab tab = new CreativeModeTab(Component.m_237115_("itemGroup." + key.m_135782_().m_135815_()));
            modBus.post(new BuildCreativeModeTabContentsEvent(tab, key, entries));
            creativeTabs.put(key, entries);
        }
        modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        EntityModelSet models = new EntityModelSet();
        models.m_6213_(minecraft.m_91098_());
        rendererContext = new EntityRendererProvider.Context(models, new ModelManager());
        entityRenderers = EntityRenderers.m_174049_(rendererContext);
        blockEntityRenderers = BlockEntityRenderers.m_173598_(new BlockEntityRendererProvider.Context(models));
        modBus.post(new RegisterParticleProvidersEvent(minecraft.f_91061_));
    }

    /**
     * Forge's check of a saved world's registry ids when it loads the world: the ids the world's save lists
     * (world/registry_ids.txt, "registry id" per line) that are no longer registered reach the mods in one
     * MissingMappingsEvent per registry (FORGE bus). Returns what became of each missing id.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> checkSavedIds(Path file) throws Exception {
        List<String> report = new ArrayList<>();
        if (!Files.exists(file)) return report;
        Map<ResourceLocation, List<ResourceLocation>> saved = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file)) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length == 2 && !line.startsWith("#")) saved.computeIfAbsent(new ResourceLocation(parts[0]), k -> new ArrayList<>()).add(new ResourceLocation(parts[1]));
        }
        for (Field field : ForgeRegistries.class.getFields()) {
            if (!(field.get(null) instanceof IForgeRegistry<?> registry)) continue;
            List<MissingMappingsEvent.Mapping<?>> missing = new ArrayList<>();
            for (ResourceLocation id : saved.getOrDefault(registry.getRegistryKey().m_135782_(), List.of()))
                if (!registry.containsKey(id)) missing.add(new MissingMappingsEvent.Mapping(registry, id, -1));
            if (missing.isEmpty()) continue;
            MinecraftForge.EVENT_BUS.post(new MissingMappingsEvent(registry.getRegistryKey(), registry, missing));
            for (MissingMappingsEvent.Mapping<?> m : missing)
                report.add(m.getKey() + (m.getAction() == MissingMappingsEvent.Action.REMAP ? " -> " + ((IForgeRegistry) registry).getKey(m.getTarget()) : " is gone"));
        }
        return report;
    }

    /** The ids registered under the mod's namespace in a registry. */
    static long count(Registry<?> registry, String namespace) {
        return registry.m_6566_().stream().filter(id -> id.m_135827_().equals(namespace)).count();
    }

    /** The message types of the mod's network channels. */
    static int messages(String namespace) {
        return NetworkRegistry.standinChannels().entrySet().stream().filter(e -> e.getKey().m_135827_().equals(namespace))
            .mapToInt(e -> e.getValue().standinMessageCount()).sum();
    }

    private static List<String> modIds(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            Config config = new TomlParser().parse(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            List<String> ids = new ArrayList<>();
            List<Config> mods = config.get("mods");
            if (mods != null) for (Config mod : mods) ids.add(mod.get("modId"));
            return ids;
        }
    }

    /** The classes of a mod root, by binary name, without the stand-in's packages. */
    private static List<String> classNames(Path root) throws IOException {
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String rel = root.relativize(file).toString().replace('\\', '/');
                if (!rel.endsWith(".class") || rel.endsWith("module-info.class") || STAND_IN.stream().anyMatch(rel::startsWith)) continue;
                names.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
            }
        }
        Collections.sort(names);
        return names;
    }

    /** The root directory (or jar) that holds META-INF/mods.toml. */
    private static Path root(URI toml) throws IOException {
        if (!"jar".equals(toml.getScheme())) return Path.of(toml).getParent().getParent();
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(toml, Map.of());
        } catch (FileSystemAlreadyExistsException open) {
            fs = FileSystems.getFileSystem(toml);
        }
        return fs.getPath("/");
    }
}
