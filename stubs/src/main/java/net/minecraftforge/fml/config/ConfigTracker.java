// Stand-in for net.minecraftforge.fml.config.ConfigTracker of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Every registered ModConfig, by type; loadConfigs opens their toml files. */
public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final Map<ModConfig.Type, Set<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    private ConfigTracker() {
        for (ModConfig.Type t : ModConfig.Type.values()) configSets.put(t, Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    public void trackConfig(ModConfig config) { configSets.get(config.getType()).add(config); }

    /** Opens (creating if missing) configBasePath/<fileName> as toml, lets the spec correct it, saves it and
     *  posts ModConfigEvent.Loading on the MOD bus, for every config of this type. */
    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig config : configSets.get(type).toArray(new ModConfig[0])) {
            Path file = configBasePath.resolve(config.getFileName());
            try {
                Files.createDirectories(file.toAbsolutePath().getParent());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance())
                .sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
            data.load();
            config.setConfigData(data);
            config.save();
            FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading(config));
        }
    }
}
