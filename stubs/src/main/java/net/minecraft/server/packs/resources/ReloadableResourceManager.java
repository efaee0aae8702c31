// Stand-in for net.minecraft.server.packs.resources.ReloadableResourceManager of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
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
        // Unlike the game, which looks a file up in its loaded packs with later packs overriding
        // earlier ones, this asks the classpath, so the first root holding the path answers.
        URL url = loader.getResource(path);
        if (url == null) return Optional.empty();
        return Optional.of(new Resource(location.m_135827_(), url::openStream));
    }

    /** listResources: every file under <assets|data>/<namespace>/<path>/ on the classpath (directories and jars), by id. */
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ReloadableResourceManager.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources(type.m_10305_()))) {
                Path dir = root(url.toURI());
                try (Stream<Path> namespaces = Files.list(dir)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path base = ns.resolve(path);
                        if (!Files.isDirectory(base)) continue;
                        try (Stream<Path> files = Files.walk(base)) {
                            for (Path file : (Iterable<Path>) files::iterator) {
                                if (!Files.isRegularFile(file)) continue;
                                String name = ns.getFileName().toString().replace("/", "");
                                ResourceLocation id = ResourceLocation.m_135820_(name + ":" + ns.relativize(file).toString().replace('\\', '/'));
                                // When several classpath roots hold the same id, the first one
                                // found is kept, whereas in the game a later pack replaces it.
                                if (id != null && filter.test(id) && !found.containsKey(id)) found.put(id, new Resource(name, () -> Files.newInputStream(file)));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static Path root(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) return Path.of(uri);
        FileSystem fs;
        try {
            fs = FileSystems.newFileSystem(uri, Map.of());
        } catch (FileSystemAlreadyExistsException open) {
            fs = FileSystems.getFileSystem(uri);
        }
        String s = uri.toString();
        return fs.getPath(s.substring(s.indexOf("!/") + 1));
    }
}
