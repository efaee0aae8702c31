// Stand-in for net.minecraftforge.fml.config.ModConfig of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import net.minecraftforge.fml.ModContainer;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;
    private final ModContainer container;
    private CommentedConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public String getFileName() { return fileName; }

    /** Hands the loaded data to the spec (which corrects it). */
    public void setConfigData(CommentedConfig configData) {
        this.configData = configData;
        spec.acceptConfig(configData);
    }

    public void save() {
        if (configData instanceof FileConfig file) file.save();
    }
}
