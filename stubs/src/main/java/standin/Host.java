// Part of the stand-in host (not Minecraft/Forge): starts the mod as Forge and Minecraft do and plays the game's part.
package standin;

import com.mojang.authlib.GameProfile;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The stand-in host: one integrated server with one overworld and one operator player, and the client that plays it.
 * {@link #start} loads the mod as Forge does; {@link #run} performs one console line and returns what it printed (also
 * handed, as it happens, to the printer given at start). The console (Console) and the tests use only this API.
 */
public final class Host {
    /**
     * The seed is fixed, so every start builds the same world, where the game picks a random seed
     * for a new world unless one is entered.
     */
    public static final long SEED = 20_240_601L;
    private static Host current;

    public final Path gameDir;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final Minecraft client;
    /** What start printed (the loaded line among it). */
    public final List<String> startOutput = new ArrayList<>();
    private ServerPlayer player;
    private final Consumer<String> printer;
    private final ModLoader mods = new ModLoader();
    private final DataLoader data;
    private final World world;
    private final Client clientSide;
    private final Commands commands;
    private List<String> captured;
    private boolean quit;
    private boolean stopped;

    /** Loads the mod, creates the server, the overworld, the player and the client; config goes under gameDir/config. */
    public static Host start(Path gameDir) { return start(gameDir, line -> {}); }

    public static synchronized Host start(Path gameDir, Consumer<String> printer) {
        if (current != null) throw new IllegalStateException("Only one host per JVM: the mod keeps static state");
        try {
            current = new Host(gameDir, printer);
            return current;
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("The mod failed to load", e);
        }
    }

    private Host(Path gameDir, Consumer<String> printer) throws Exception {
        this.gameDir = gameDir;
        this.printer = printer;
        captured = startOutput;
        standin.Sink.out = this::emit;
        data = new DataLoader(warning -> print("[load] " + warning));
        client = new Minecraft(new ReloadableResourceManager(PackType.CLIENT_RESOURCES));
        mods.load(gameDir.resolve("config"), client);
        data.loadAssets(client);
        for (String remap : ModLoader.checkSavedIds(gameDir.resolve("world").resolve("registry_ids.txt"))) print("[load] missing id " + remap);

        List<BlockState> layers = new ArrayList<>();
        for (int y = -64; y <= 63; y++)
            layers.add((y == -64 ? Blocks.f_50752_ : y < 60 ? Blocks.f_50069_ : y < 63 ? Blocks.f_50493_ : Blocks.f_50440_).m_49966_());
        server = new MinecraftServer(new RegistryAccess.ImmutableRegistryAccess(List.of()), new FlatLevelSource(layers), new RandomState(), SEED);
        level = server.m_129783_();
        data.loadData(server);
        commands = new Commands(Commands.CommandSelection.INTEGRATED, CommandBuildContext.m_255702_(server.m_206579_()));
        GameCommands.register(commands.m_82094_(), this);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        world = new World(this, level, data.structureSets);
        world.loadAround(0, 0);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));

        clientSide = new Client(this, client, mods);
        ServerPlayer joined = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev"));
        placeNewPlayer(joined);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));

        for (String mod : mods.modIds)
            print(String.format(Locale.ROOT, "[load] %s loaded: %d items, %d blocks, %d entity types, %d network messages", mod,
                ModLoader.count(BuiltInRegistries.f_257033_, mod), ModLoader.count(BuiltInRegistries.f_256975_, mod),
                ModLoader.count(BuiltInRegistries.f_256780_, mod), ModLoader.messages(mod)));
        if (mods.modIds.isEmpty()) print("[load] no mod found");
        captured = null;
    }

    /** Puts a player into the world on the surface near 0,0 and connects the client to it. */
    private void placeNewPlayer(ServerPlayer joined) {
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0);
        joined.m_7678_(0.5, y, 0.5, 0.0F, 0.0F);
        player = joined;
        server.m_6846_().standinPlaceNewPlayer(joined);
        clientSide.connect(joined);
    }

    // ---- API
    public ServerPlayer player() { return player; }
    public MinecraftServer server() { return server; }
    public ServerLevel level() { return level; }
    public Minecraft client() { return client; }
    /** True once `quit` was run: the console ends with status 0. */
    public boolean quitRequested() { return quit; }
    /** The creative tabs' contents as BuildCreativeModeTabContentsEvent filled them. */
    public Map<net.minecraft.resources.ResourceKey<net.minecraft.world.item.CreativeModeTab>, Map<ItemStack, net.minecraft.world.item.CreativeModeTab.TabVisibility>> creativeTabs() { return mods.creativeTabs; }
    /** The loot tables loaded from data (after LootTableLoadEvent). */
    public Map<net.minecraft.resources.ResourceLocation, net.minecraft.world.level.storage.loot.LootTable> lootTables() { return data.lootTables; }

    /** Performs one console line; returns the lines it printed. Errors are printed, never thrown. */
    public List<String> run(String line) {
        List<String> out = new ArrayList<>();
        List<String> outer = captured;
        captured = out;
        try {
            perform(line.trim());
        } catch (Throwable t) {
            printError(t);
        } finally {
            captured = outer;
            if (outer != null) outer.addAll(out);
        }
        return out;
    }

    /** Runs n game ticks: each a server tick then a client tick. */
    public void tick(int n) {
        // Each server tick is followed by one client tick on the same thread, in lockstep. The
        // game instead runs the integrated server on its own thread, apart from the client.
        for (int i = 0; i < n; i++) {
            if (!clientSide.paused()) serverTick();
            clientSide.tick();
        }
    }

    /** The server shuts down as the game does when the player leaves the world. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        clientSide.logout();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11286_(player);
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.LevelEvent.Unload(level));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.handleServerStopped(server);
    }

    private void serverTick() {
        NetworkEvent.runQueuedWork(LogicalSide.SERVER);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, server));
        server.m_5705_(() -> true);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, server));
        if (player.f_36096_ != null) player.f_36096_.m_38946_();
        // The new player comes in on the first server tick that finds the old one removed and
        // dead. The game waits until the player presses Respawn on the death screen.
        if (player.m_213877_() && player.m_21224_()) respawn();
    }

    /** The death screen's respawn: a new player for the same profile, keeping what the game keeps. */
    private void respawn() {
        ServerPlayer old = player;
        server.m_6846_().m_11286_(old);
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_());
        fresh.m_20234_(old.m_19879_());
        fresh.m_9015_(old, false);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        placeNewPlayer(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, false));
        print("[screen] respawned");
    }

    // ---- the console's verbs
    private void perform(String line) throws Exception {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            commands.m_230957_(commandSource(), line);
            return;
        }
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                if (clientSide.paused()) print("[tick] the game is paused while " + client.f_91080_.m_96636_().getString() + " is open");
                tick(n);
                print("[tick] " + n + (n == 1 ? " tick" : " ticks") + ": game time " + level.m_46467_() + ", day time " + level.m_46468_() % 24000L);
            }
            case "status" -> status();
            case "entities" -> entities(a.length > 1 ? Double.parseDouble(a[1]) : 32.0);
            case "blocks" -> blocks(a);
            case "anvil" -> Anvil.use(this, player, Integer.parseInt(a[1]), Integer.parseInt(a[2]), a.length > 3 ? line.split("\\s+", 4)[3] : null);
            case "quit" -> {
                quit = true;
                stop();
            }
            case "help" -> print("[help] /<command> | use [ID] | useon X Y Z [FACE] | attack [ID] | break X Y Z | toss | sneak on|off | "
                + "look YAW PITCH | lookat X Y Z | slot N | key NAME | tooltip [shift] | tick [N] | render [third] | screen | click N | type TEXT | slide N VALUE | "
                + "close | anvil L R [NAME] | status | entities [R] | blocks X1 Y1 Z1 X2 Y2 Z2 | quit");
            default -> {
                if (!clientSide.perform(a, line)) print("[error] unknown verb " + a[0] + " (help lists them)");
            }
        }
    }

    /** The player's command source: op level 4, at the player. */
    CommandSourceStack commandSource() {
        return new CommandSourceStack(player, player.m_20182_(), player.m_284548_(), 4, player.m_7755_().getString(), player.m_5446_(), server, player);
    }

    private void status() {
        ServerPlayer p = player;
        print(String.format(Locale.ROOT, "[status] %s at %.2f %.2f %.2f (yaw %.1f, pitch %.1f)%s, health %.1f/%.1f, xp level %d (%.0f%%, total %d), %s",
            p.m_7755_().getString(), p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_146908_(), p.m_146909_(), p.m_6144_() ? " sneaking" : "",
            p.m_21223_(), p.m_21233_(), p.f_36078_, p.f_36080_ * 100, p.f_36079_, p.f_8941_.m_9290_().m_46405_()));
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance e : p.m_21220_())
            effects.add(BuiltInRegistries.f_256974_.m_7981_(e.m_19544_()) + " " + (e.m_19564_() + 1) + " (" + (e.m_267577_() ? "infinite" : e.m_19557_() + " t") + ")");
        print("[status] effects: " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        Inventory inv = p.m_150109_();
        print("[status] hand: slot " + inv.f_35977_ + ": " + stack(p.m_21205_()) + "; offhand: " + stack(p.m_21206_()));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < inv.m_6643_(); i++) if (!inv.m_8020_(i).m_41619_()) items.add(i + ": " + stack(inv.m_8020_(i)));
        print("[status] inventory: " + (items.isEmpty() ? "empty" : String.join(", ", items)));
    }

    static String stack(ItemStack s) {
        if (s.m_41619_()) return "empty";
        String text = s.m_41613_() + " " + BuiltInRegistries.f_257033_.m_7981_(s.m_41720_());
        if (s.m_41763_()) text += " (damage " + s.m_41773_() + "/" + s.m_41776_() + ")";
        return text;
    }

    private void entities(double radius) {
        AABB box = player.m_20191_().m_82400_(radius);
        List<Entity> found = new ArrayList<>();
        for (Entity e : level.m_8583_()) if (e.m_20191_().m_82381_(box)) found.add(e);
        found.sort((x, y) -> Double.compare(x.m_20280_(player), y.m_20280_(player)));
        for (Entity e : found) {
            StringBuilder b = new StringBuilder(String.format(Locale.ROOT, "[entities] #%d %s at %.1f %.1f %.1f", e.m_19879_(),
                BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()), e.m_20185_(), e.m_20186_(), e.m_20189_()));
            if (e.m_8077_() || e instanceof ServerPlayer) b.append(" \"").append(e.m_5446_().getString()).append('"');
            if (e instanceof LivingEntity l) b.append(String.format(Locale.ROOT, " health %.1f/%.1f", l.m_21223_(), l.m_21233_()));
            if (e instanceof Mob m && m.m_5448_() != null) b.append(" target #").append(m.m_5448_().m_19879_());
            if (e.m_6060_()) b.append(" burning");
            if (e instanceof LivingEntity l) for (MobEffectInstance i : l.m_21220_())
                b.append(' ').append(BuiltInRegistries.f_256974_.m_7981_(i.m_19544_())).append(' ').append(i.m_19564_() + 1).append(" (").append(i.m_19557_()).append(" t)");
            print(b.toString());
        }
        if (found.isEmpty()) print("[entities] none within " + radius);
    }

    private void blocks(String[] a) {
        if (a.length < 7) throw new IllegalArgumentException("blocks X1 Y1 Z1 X2 Y2 Z2");
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) c[i] = Integer.parseInt(a[i + 1]);
        long volume = (long) (Math.abs(c[3] - c[0]) + 1) * (Math.abs(c[4] - c[1]) + 1) * (Math.abs(c[5] - c[2]) + 1);
        if (volume > 4_000_000) throw new IllegalArgumentException("box too large: " + volume + " blocks");
        Map<String, Integer> counts = new TreeMap<>();
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(c[0], c[1], c[2]), new BlockPos(c[3], c[4], c[5])))
            counts.merge(state(level.m_8055_(pos)), 1, Integer::sum);
        List<Map.Entry<String, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort(Collections.reverseOrder(Map.Entry.comparingByValue()));
        for (Map.Entry<String, Integer> e : list) print("[blocks] " + e.getValue() + " " + e.getKey());
    }

    /** A block state as the game writes it: id[property=value,...]. */
    static String state(BlockState state) {
        String text = state.toString();
        int props = text.indexOf('[');
        return BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()) + (props < 0 ? "" : text.substring(props));
    }

    // ---- output
    void print(String line) {
        if (captured != null) captured.add(line);
        printer.accept(line);
    }

    void printError(Throwable t) {
        StringWriter trace = new StringWriter();
        t.printStackTrace(new PrintWriter(trace));
        String[] lines = trace.toString().split("\\R");
        print("[error] " + lines[0]);
        for (int i = 1; i < lines.length; i++) print(lines[i]);
    }

    /** Sink: what the game shows or plays to the player, one line each, Components in the player's language. */
    private void emit(String kind, Object what) {
        if (what instanceof ServerBossEvent boss && clientSide != null) clientSide.bossEvent(boss);
        print("[" + kind + "] " + text(what));
    }

    static String text(Object what) {
        if (what instanceof Component c) return c.getString();
        if (what instanceof ServerBossEvent boss)
            return boss.m_18861_().getString() + String.format(Locale.ROOT, " %.0f%%", boss.m_142717_() * 100) + (boss.m_8323_() ? "" : " (hidden)");
        return String.valueOf(what);
    }

    World world() { return world; }
}
