// Part of the stand-in host (not Minecraft/Forge): loads the mods' resources and data packs from the classpath, in the game's formats.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.LootPoolSingletonContainer;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.functions.SetNbtFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

/**
 * The client resources (lang, particle JSON) and the server data (tags, damage types, advancements, loot tables, structures,
 * structure sets, Forge biome modifiers) of every namespace on the classpath. What cannot be read is reported through
 * `warn` and left out, as the game logs and skips a broken data file.
 */
final class DataLoader {
    /** A structure set: its structures (the first is placed) and where they start. */
    record StructureSet(ResourceLocation id, List<Structure> structures, StructurePlacement placement) {}

    final Map<ResourceLocation, LootTable> lootTables = new LinkedHashMap<>();
    final List<StructureSet> structureSets = new ArrayList<>();
    final Map<String, String> translations = new LinkedHashMap<>();
    private final Consumer<String> warn;
    private final RegistryAccess registries = new RegistryAccess.ImmutableRegistryAccess(List.of());

    DataLoader(Consumer<String> warn) { this.warn = warn; }

    /** Client resources: the en_us translations (injected as the Language) and the particle sprite lists. */
    void loadAssets(Minecraft minecraft) {
        ReloadableResourceManager assets = new ReloadableResourceManager(PackType.CLIENT_RESOURCES);
        // Only lang/en_us.json is read, so translations are always English; the game also reads
        // the selected language's file and lays it over en_us.
        assets.m_214159_("lang", id -> id.m_135815_().equals("lang/en_us.json")).forEach((id, res) ->
            json(id, res).getAsJsonObject().entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString())));
        Language.m_128114_(Language.fromMap(translations));
        assets.m_214159_("particles", id -> id.m_135815_().endsWith(".json")).forEach((id, res) -> {
            List<ResourceLocation> textures = new ArrayList<>();
            JsonObject json = json(id, res).getAsJsonObject();
            if (json.has("textures")) for (JsonElement t : json.getAsJsonArray("textures")) textures.add(new ResourceLocation(t.getAsString()));
            minecraft.f_91061_.standinSetSprites(strip(id, "particles/"), textures);
        });
    }

    /** Server data, in the order the game's reload has them. */
    void loadData(MinecraftServer server) {
        ReloadableResourceManager data = new ReloadableResourceManager(PackType.SERVER_DATA);
        data.m_214159_("tags", DataLoader::isJson).forEach(this::tag);
        data.m_214159_("damage_type", DataLoader::isJson).forEach((id, res) -> {
            JsonObject json = json(id, res).getAsJsonObject();
            float exhaustion = json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F;
            // Only message_id and exhaustion are read here, with exhaustion 0 when absent; the
            // game's damage type codec requires exhaustion and scaling, and also reads effects and
            // death_message_type, which this stub drops.
            register(Registries.f_268580_, strip(id, "damage_type/"), new DamageType(json.get("message_id").getAsString(), exhaustion));
        });
        data.m_214159_("worldgen/structure", DataLoader::isJson).forEach((id, res) -> {
            JsonObject json = json(id, res).getAsJsonObject();
            StructureType<?> type = BuiltInRegistries.f_256763_.m_7745_(new ResourceLocation(json.get("type").getAsString()));
            // An unknown type or an unreadable structure is warned about and skipped here; the
            // game does not skip a broken worldgen registry file but fails the loading of the
            // registries.
            if (type == null) { warn.accept("unknown structure type " + json.get("type") + " in " + id); return; }
            type.m_226885_().parse(JsonOps.INSTANCE, json).result().ifPresentOrElse(
                s -> register(Registries.f_256944_, strip(id, "worldgen/structure/"), s), () -> warn.accept("cannot read structure " + id));
        });
        data.m_214159_("worldgen/structure_set", DataLoader::isJson).forEach((id, res) -> structureSet(id, json(id, res).getAsJsonObject()));
        data.m_214159_("forge/biome_modifier", DataLoader::isJson).forEach((id, res) -> biomeModifier(id, json(id, res).getAsJsonObject()));
        Map<ResourceLocation, JsonObject> advancements = new LinkedHashMap<>();
        data.m_214159_("advancements", DataLoader::isJson).forEach((id, res) -> advancements.put(strip(id, "advancements/"), json(id, res).getAsJsonObject()));
        server.m_129889_().loadFromJson(advancements);
        data.m_214159_("loot_tables", DataLoader::isJson).forEach((id, res) -> {
            ResourceLocation name = strip(id, "loot_tables/");
            LootTable table = lootTable(name, json(id, res).getAsJsonObject());
            // The event's outcome is not used: the parsed table is kept even if a listener cancels
            // the event or sets another table, where Forge would then use an empty table or the
            // replacement.
            MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(name, table));
            lootTables.put(name, table);
            server.m_278653_().standinPut(name, table);
        });
    }

    // ---- tags: data/<ns>/tags/<registry dir>/<tag path>.json, the registry dir being the legacy plural or the registry id's path
    private void tag(ResourceLocation file, Resource res) {
        String rest = file.m_135815_().substring("tags/".length(), file.m_135815_().length() - ".json".length());
        String dir = null;
        for (String candidate : tagDirs().keySet())
            if (rest.startsWith(candidate + "/") && (dir == null || candidate.length() > dir.length())) dir = candidate;
        @SuppressWarnings({"unchecked", "rawtypes"})
        MappedRegistry<Object> registry = dir == null ? null : (MappedRegistry<Object>) registries.m_6632_((ResourceKey) tagDirs().get(dir)).orElse(null);
        if (registry == null) { warn.accept("tag of an unknown registry: " + file); return; }
        TagKey<Object> tag = TagKey.m_203882_(registry.m_123023_(), new ResourceLocation(file.m_135827_(), rest.substring(dir.length() + 1)));
        // The replace flag is not read, so every file's values are added; in the game, replace:
        // true drops what lower packs put in the tag.
        for (JsonElement value : json(file, res).getAsJsonObject().getAsJsonArray("values")) {
            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString()
                + (value.getAsJsonObject().has("required") && !value.getAsJsonObject().get("required").getAsBoolean() ? "?" : "") : value.getAsString();
            registry.addToTag(tag, entry);
        }
    }

    private static Map<String, ResourceKey<? extends Registry<?>>> tagDirs() {
        Map<String, ResourceKey<? extends Registry<?>>> dirs = new LinkedHashMap<>();
        for (Registry<?> r : BuiltInRegistries.f_257047_) dirs.put(r.m_123023_().m_135782_().m_135815_(), r.m_123023_());
        dirs.put("blocks", Registries.f_256747_);
        dirs.put("items", Registries.f_256913_);
        dirs.put("entity_types", Registries.f_256939_);
        dirs.put("fluids", Registries.f_256808_);
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.f_268580_, Registries.f_256952_, Registries.f_256944_))
            dirs.put(key.m_135782_().m_135815_(), key);
        return dirs;
    }

    // ---- worldgen
    private void structureSet(ResourceLocation file, JsonObject json) {
        List<Structure> structures = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("structures")) {
            ResourceLocation id = new ResourceLocation(e.getAsJsonObject().get("structure").getAsString());
            Structure structure = registries.m_175515_(Registries.f_256944_).m_7745_(id);
            if (structure == null) warn.accept("unknown structure " + id + " in " + file);
            else structures.add(structure);
        }
        JsonObject placementJson = json.getAsJsonObject("placement");
        StructurePlacementType<?> type = BuiltInRegistries.f_256819_.m_7745_(new ResourceLocation(placementJson.get("type").getAsString()));
        if (type == null) { warn.accept("unknown structure placement " + placementJson.get("type") + " in " + file); return; }
        StructurePlacement placement = type.m_226921_().parse(JsonOps.INSTANCE, placementJson).result().orElse(null);
        if (placement == null) warn.accept("cannot read the placement of " + file);
        else if (!structures.isEmpty()) structureSets.add(new StructureSet(strip(file, "worldgen/structure_set/"), structures, placement));
    }

    /** forge:add_spawns adds its spawners to the matching biomes (a biome id, a list of ids, or a #tag). */
    private void biomeModifier(ResourceLocation file, JsonObject json) {
        String type = json.get("type").getAsString();
        // Only forge:add_spawns is applied; Forge's other built-in modifiers, such as
        // forge:add_features, forge:remove_features and forge:remove_spawns, only warn here.
        if (!type.equals("forge:add_spawns")) { warn.accept("biome modifier " + file + " of type " + type + " is not applied"); return; }
        MappedRegistry<Biome> biomes = (MappedRegistry<Biome>) registries.m_175515_(Registries.f_256952_);
        List<String> matches = new ArrayList<>();
        JsonElement selector = json.get("biomes");
        if (selector.isJsonArray()) selector.getAsJsonArray().forEach(e -> matches.add(e.getAsString()));
        else matches.add(selector.getAsString());
        JsonElement spawners = json.get("spawners");
        JsonArray list = spawners.isJsonArray() ? spawners.getAsJsonArray() : new JsonArray();
        if (!spawners.isJsonArray()) list.add(spawners);
        for (ResourceLocation biomeId : biomes.m_6566_()) {
            boolean chosen = matches.stream().anyMatch(m -> m.startsWith("#")
                ? biomes.isInTag(TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(m.substring(1))), biomeId)
                : new ResourceLocation(m).equals(biomeId));
            if (!chosen) continue;
            for (JsonElement e : list) {
                JsonObject s = e.getAsJsonObject();
                EntityType<?> entity = BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation(s.get("type").getAsString()));
                if (entity == null || !BuiltInRegistries.f_256780_.m_7981_(entity).equals(new ResourceLocation(s.get("type").getAsString()))) {
                    warn.accept("unknown entity type " + s.get("type") + " in " + file);
                    continue;
                }
                biomes.m_7745_(biomeId).m_47518_().standinAddSpawn(entity.m_20674_(), new MobSpawnSettings.SpawnerData(entity,
                    s.get("weight").getAsInt(), s.get("minCount").getAsInt(), s.get("maxCount").getAsInt()));
            }
        }
    }

    // ---- loot tables: item entries with weights, random_chance conditions, set_count and set_nbt functions
    private LootTable lootTable(ResourceLocation name, JsonObject json) {
        LootTable.Builder table = LootTable.m_79147_();
        if (!json.has("pools")) return table.m_79167_();
        int index = 0;
        for (JsonElement p : json.getAsJsonArray("pools")) {
            JsonObject poolJson = p.getAsJsonObject();
            LootPool.Builder pool = LootPool.m_79043_().m_165133_(number(poolJson.get("rolls")))
                .name(poolJson.has("name") ? poolJson.get("name").getAsString() : index == 0 ? "main" : "pool" + index);
            index++;
            for (JsonElement c : array(poolJson, "conditions")) {
                JsonObject cond = c.getAsJsonObject();
                if (cond.get("condition").getAsString().endsWith("random_chance")) pool.m_79080_(LootItemRandomChanceCondition.m_81927_(cond.get("chance").getAsFloat()));
                else warn.accept("loot condition " + cond.get("condition") + " in " + name + " is not supported");
            }
            for (JsonElement e : array(poolJson, "entries")) {
                JsonObject entry = e.getAsJsonObject();
                // Only item entries, random_chance conditions and set_count/set_nbt functions are
                // built; every other entry, condition and function type is warned about and
                // dropped, where the game reads them all.
                if (!entry.get("type").getAsString().endsWith("item")) { warn.accept("loot entry type " + entry.get("type") + " in " + name + " is not supported"); continue; }
                ResourceLocation itemId = new ResourceLocation(entry.get("name").getAsString());
                Item item = BuiltInRegistries.f_257033_.m_7745_(itemId);
                if (!BuiltInRegistries.f_257033_.m_7804_(itemId)) { warn.accept("unknown item " + itemId + " in loot table " + name); continue; }
                LootPoolSingletonContainer.Builder<?> builder = LootItem.m_79579_(item);
                if (entry.has("weight")) builder.m_79707_(entry.get("weight").getAsInt());
                for (JsonElement f : array(entry, "functions")) {
                    JsonObject fn = f.getAsJsonObject();
                    String function = fn.get("function").getAsString();
                    if (function.endsWith("set_count")) builder.m_79078_(SetItemCountFunction.m_165412_(number(fn.get("count"))));
                    else if (function.endsWith("set_nbt")) builder.m_79078_(SetNbtFunction.m_81187_(snbt(fn.get("tag").getAsString())));
                    else warn.accept("loot function " + function + " in " + name + " is not supported");
                }
                for (JsonElement c : array(entry, "conditions")) {
                    JsonObject cond = c.getAsJsonObject();
                    if (cond.get("condition").getAsString().endsWith("random_chance")) builder.m_79080_(LootItemRandomChanceCondition.m_81927_(cond.get("chance").getAsFloat()));
                    else warn.accept("loot condition " + cond.get("condition") + " in " + name + " is not supported");
                }
                pool.m_79076_(builder);
            }
            table.m_79161_(pool);
        }
        return table.m_79167_();
    }

    private static CompoundTag snbt(String text) {
        try {
            return TagParser.m_129359_(text);
        } catch (CommandSyntaxException e) {
            throw new IllegalArgumentException("Bad NBT " + text + ": " + e.getMessage(), e);
        }
    }

    private static NumberProvider number(JsonElement json) {
        // A missing value gives a constant 1 here, where the game requires rolls and count; of the
        // game's number provider types only constant and uniform are read here.
        if (json == null) return ConstantValue.m_165692_(1.0F);
        if (json.isJsonPrimitive()) return ConstantValue.m_165692_(json.getAsFloat());
        JsonObject o = json.getAsJsonObject();
        if (o.has("min")) return UniformGenerator.m_165780_(o.get("min").getAsFloat(), o.get("max").getAsFloat());
        return ConstantValue.m_165692_(o.get("value").getAsFloat());
    }

    // ---- helpers
    private static JsonArray array(JsonObject json, String key) { return json.has(key) ? json.getAsJsonArray(key) : new JsonArray(); }

    private static boolean isJson(ResourceLocation id) { return id.m_135815_().endsWith(".json"); }

    /** The id a data file stands for: its path without the directory and ".json". */
    private static ResourceLocation strip(ResourceLocation file, String dir) {
        String path = file.m_135815_().substring(dir.length());
        return new ResourceLocation(file.m_135827_(), path.endsWith(".json") ? path.substring(0, path.length() - 5) : path);
    }

    @SuppressWarnings("unchecked")
    private <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation id, Object value) {
        Registry<T> registry = registries.m_175515_(key);
        ResourceKey<T> entry = ResourceKey.m_135785_(key, id);
        if (!registry.m_142003_(entry)) Registry.m_194579_(registry, entry, (T) value);
    }

    private static JsonElement json(ResourceLocation id, Resource res) {
        try (InputStream in = res.m_215507_()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + id, e);
        }
    }
}
