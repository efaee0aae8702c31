// Stand-in for net.minecraft.server.packs.resources.ReloadableResourceManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

/** Resources read from the classpath: <assets|data>/<namespace>/<path>, as the mod jar and the game jar lay them out. */
public class ReloadableResourceManager implements ResourceManager {
    private final PackType type;

    public ReloadableResourceManager(PackType type) { this.type = type; }

    @Override public Optional<Resource> m_213713_(ResourceLocation location) {
        String path = type.m_10305_() + "/" + location.m_135827_() + "/" + location.m_135815_();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ReloadableResourceManager.class.getClassLoader();
        URL url = loader.getResource(path);
        if (url == null) return Optional.empty();
        return Optional.of(new Resource(location.m_135827_(), url::openStream));
    }
}
