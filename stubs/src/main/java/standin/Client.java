// Part of the stand-in host (not Minecraft/Forge): the integrated client: its level and player, input, screens and frames.
package standin;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * The client of the integrated game. Its level mirrors the server's: each client tick the entities the player's client is
 * told about (World#seenBy) get a client copy under the same id (the player's is the LocalPlayer) carrying the server
 * entity's position, rotation, motion, synched data, equipment, effects and, for the player, inventory and experience.
 * Input goes through Forge's client input events before the server does what the game does for it.
 */
final class Client implements ClientGamePacketListener {
    private final Host host;
    private final Minecraft mc;
    private final ModLoader mods;
    private final Map<UUID, LerpingBossEvent> bossBars = new LinkedHashMap<>();
    private final Map<UUID, ServerBossEvent> bossSources = new LinkedHashMap<>();
    private final Set<KeyMapping> held = new HashSet<>();
    private final ClientLevel level;
    private LocalPlayer player;
    private ServerPlayer serverPlayer;
    private EntityRenderer<Player> playerRenderer;

    Client(Host host, Minecraft mc, ModLoader mods) {
        this.host = host;
        this.mc = mc;
        this.mods = mods;
        level = new ClientLevel(host.level);
        mc.f_91073_ = level;
        // Packets the server sends to this client's player reach receive within the sending call,
        // unlike the game, which passes them through a connection and handles them later on the
        // client thread.
        ServerGamePacketListenerImpl.standinClient = (to, packet) -> { if (to == serverPlayer) receive(packet); };
        // A menu button click runs on the server menu at once, unlike the game, which sends it to
        // the server in a packet.
        mc.f_91072_.standinButtonClick = (containerId, buttonId) -> {
            AbstractContainerMenu menu = serverPlayer.f_36096_;
            if (menu != null && menu.f_38840_ == containerId && menu.m_6366_(serverPlayer, buttonId)) menu.m_38946_();
        };
    }

    /** The client joins the server player: a LocalPlayer under the same id, and the network's view of this client. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void connect(ServerPlayer joined) {
        serverPlayer = joined;
        if (player != null) level.standinRemoveEntity(player.m_19879_());
        player = new LocalPlayer(mc, level, joined.m_36316_());
        player.m_20234_(joined.m_19879_());
        player.standinCloseContainerOnServer = () -> serverPlayer.m_6915_();
        mc.f_91074_ = player;
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(player, level));
        level.standinAddEntity(player);
        copy(joined, player);
        NetworkHooks.localClient = new NetworkHooks.LocalClient() {
            @Override public ServerPlayer serverPlayer() { return serverPlayer; }
            @Override public Inventory inventory() { return player.m_150109_(); }
            @Override public void openScreen(MenuType<?> type, AbstractContainerMenu menu, Component title) {
                AbstractContainerMenu server = serverPlayer.f_36096_;
                // The server menu's slot and data changes are written straight into the client
                // menu, unlike the game, which sends them as container packets.
                if (server != null && server != menu) server.m_150399_(new ContainerSynchronizer() {
                    @Override public void m_142074_(AbstractContainerMenu m, int slot, ItemStack stack) { menu.m_182406_(slot, 0, stack.m_41777_()); }
                    @Override public void m_142145_(AbstractContainerMenu m, int id, int value) { menu.m_7511_(id, value); }
                });
                var factory = MenuScreens.getScreenFactory((MenuType) type, mc, menu.f_38840_, title);
                if (factory.isEmpty()) { host.print("[screen] no screen registered for " + BuiltInRegistries.f_256818_.m_7981_(type)); return; }
                player.f_36096_ = menu;
                mc.m_91152_((Screen) ((MenuScreens.ScreenConstructor) factory.get()).m_96214_(menu, player.m_150109_(), title));
            }
        };
    }

    boolean paused() { return mc.m_91104_(); }

    void logout() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91072_, player, null));
        NetworkHooks.localClient = null;
    }

    // ---- the client tick
    void tick() {
        NetworkEvent.runQueuedWork(LogicalSide.CLIENT);
        // the server closed the player's menu: the menu's screen closes, as the game's close packet makes it
        if (mc.f_91080_ instanceof AbstractContainerScreen<?> open && serverPlayer.f_36096_.f_38840_ != open.m_6262_().f_38840_) {
            player.f_36096_ = player.f_36095_;
            mc.m_91152_(null);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        if (!paused()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.START, level, () -> true));
            level.standinSync();
            mirror();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.END, level, () -> true));
            mc.f_91061_.m_107388_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // Keys pressed by a verb are let go at the end of the same tick, each with a release Key
        // event, unlike the game, where a key stays down until it is physically released.
        for (KeyMapping key : held) {
            key.m_7249_(false);
            MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key.getKey().m_84873_(), 0, 0, 0));
        }
        held.clear();
    }

    /** The client's copies of what the server tells it about (before each input too: the server's player updates have arrived). */
    private void mirror() {
        Set<Integer> keep = new HashSet<>();
        keep.add(player.m_19879_());
        copy(serverPlayer, player);
        for (Entity e : host.world().seenBy(serverPlayer)) {
            if (e.m_213877_()) continue;
            Entity c = level.m_6815_(e.m_19879_());
            // Client copies are made, moved and removed by reading the server's entity objects,
            // unlike the game, where spawn, move, data and remove packets do this.
            if (c == null || c.m_6095_() != e.m_6095_()) {
                if (c != null) level.standinRemoveEntity(c.m_19879_());
                c = e.m_6095_().m_20615_(level);
                if (c == null) continue;
                c.m_20234_(e.m_19879_());
                c.m_20084_(e.m_20148_());
                c.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
                if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(c, level))) continue;
                level.standinAddEntity(c);
            }
            copy(e, c);
            keep.add(e.m_19879_());
        }
        for (Entity c : level.m_104735_())
            if (!keep.contains(c.m_19879_())) {
                level.standinRemoveEntity(c.m_19879_());
                c.m_142687_(Entity.RemovalReason.DISCARDED);
                MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(c, level));
            }
        for (Map.Entry<UUID, LerpingBossEvent> bar : bossBars.entrySet()) {
            ServerBossEvent source = bossSources.get(bar.getKey());
            bar.getValue().m_142711_(source.m_142717_());
            bar.getValue().m_6456_(source.m_18861_());
        }
    }

    private static void copy(Entity from, Entity to) {
        to.f_19854_ = to.m_20185_();
        to.f_19855_ = to.m_20186_();
        to.f_19856_ = to.m_20189_();
        to.f_19859_ = to.m_146908_();
        to.f_19860_ = to.m_146909_();
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.m_146922_(from.m_146908_());
        to.m_146926_(from.m_146909_());
        to.m_20256_(from.m_20184_());
        to.m_6853_(from.m_20096_());
        to.m_20260_(from.m_6144_());
        to.m_6842_(from.m_20145_());
        to.m_6593_(from.m_8077_() ? from.m_7755_() : null);
        to.f_19797_ = from.f_19797_;
        to.m_20088_().standinCopyFrom(from.m_20088_());
        if (from instanceof LivingEntity f && to instanceof LivingEntity t) {
            t.f_20884_ = t.f_20883_;
            t.f_20886_ = t.f_20885_;
            t.f_20883_ = f.f_20883_;
            t.f_20885_ = f.f_20885_;
            t.f_20911_ = f.f_20911_;
            t.f_20912_ = f.f_20912_;
            t.f_20913_ = f.f_20913_;
            t.f_20916_ = f.f_20916_;
            t.f_20917_ = f.f_20917_;
            t.f_20919_ = f.f_20919_;
            t.f_20921_ = t.f_20920_;
            t.f_20920_ = f.f_20920_;
            if (!(to instanceof Player)) for (EquipmentSlot slot : EquipmentSlot.values()) t.m_8061_(slot, f.m_6844_(slot).m_41777_());
            for (MobEffectInstance e : new ArrayList<>(t.m_21220_())) if (!f.m_21023_(e.m_19544_())) t.m_21195_(e.m_19544_());
            for (MobEffectInstance e : f.m_21220_()) {
                MobEffectInstance mine = t.m_21124_(e.m_19544_());
                if (mine != null && mine.m_19564_() == e.m_19564_() && mine.m_19557_() == e.m_19557_()) continue;
                if (mine != null) t.m_21195_(e.m_19544_());
                t.m_7292_(new MobEffectInstance(e));
            }
        }
        if (from instanceof Player f && to instanceof Player t) {
            Inventory fi = f.m_150109_(), ti = t.m_150109_();
            for (int i = 0; i < fi.m_6643_(); i++) ti.m_6836_(i, fi.m_8020_(i).m_41777_());
            ti.f_35977_ = fi.f_35977_;
            t.f_36078_ = f.f_36078_;
            t.f_36079_ = f.f_36079_;
            t.f_36080_ = f.f_36080_;
            t.m_150110_().f_35937_ = f.m_150110_().f_35937_;
            t.m_150110_().f_35935_ = f.m_150110_().f_35935_;
            if (f instanceof ServerPlayer sp && t instanceof LocalPlayer) Minecraft.m_91087_().f_91072_.standinSetPlayerMode(sp.f_8941_.m_9290_());
        }
    }

    /** Boss bars: the client shows the ones whose viewers include its player. */
    void bossEvent(ServerBossEvent event) {
        UUID id = event.m_18860_();
        boolean shown = event.m_8323_() && event.m_8324_().contains(serverPlayer);
        if (shown && !bossBars.containsKey(id)) {
            bossBars.put(id, new LerpingBossEvent(id, event.m_18861_(), event.m_142717_(), event.m_18862_(), event.m_18863_(), false, false, false));
            bossSources.put(id, event);
        } else if (!shown) {
            bossBars.remove(id);
            bossSources.remove(id);
        }
    }

    // ---- vanilla packets sent to the player: encoded and decoded like the game's, then handled here
    private void receive(Packet<?> packet) {
        Packet<?> decoded = packet;
        try {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            packet.m_5779_(buffer);
            decoded = packet.getClass().getConstructor(FriendlyByteBuf.class).newInstance(buffer);
        } catch (NoSuchMethodException notReadable) {
            // a packet with no reading constructor is handed over as it is
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot decode " + packet.getClass().getSimpleName(), e);
        }
        @SuppressWarnings("unchecked")
        Packet<ClientGamePacketListener> p = (Packet<ClientGamePacketListener>) decoded;
        p.m_5797_(this);
    }

    @Override public void m_5587_(ClientboundSetEntityMotionPacket packet) {
        Entity e = level.m_6815_(packet.m_133192_());
        if (e != null) e.m_20334_(packet.m_133195_() / 8000.0, packet.m_133196_() / 8000.0, packet.m_133197_() / 8000.0);
    }

    /** The client reads the server's chunks, and its level copies the block entities' data each tick: nothing to take in. */
    @Override public void m_5647_(ClientboundBlockEntityDataPacket packet) {}

    @Override public void m_183388_(ClientboundLevelChunkWithLightPacket packet) {}

    // ---- verbs
    boolean perform(String[] a, String line) {
        copy(serverPlayer, player);
        switch (a[0]) {
            case "use" -> use(a.length > 1 ? Integer.parseInt(a[1]) : -1);
            case "useon" -> useOn(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
                a.length > 4 ? Direction.valueOf(a[4].toUpperCase(Locale.ROOT)) : Direction.UP);
            case "attack" -> attack(a.length > 1 ? Integer.parseInt(a[1]) : -1);
            case "break" -> breakBlock(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])));
            case "toss" -> serverPlayer.m_182294_(a.length > 1 && a[1].equals("all"));
            case "sneak" -> {
                boolean on = a[1].equals("on");
                serverPlayer.m_20260_(on);
                player.m_20260_(on);
            }
            case "look" -> look(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
            case "lookat" -> aim(new Vec3(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3])));
            case "slot" -> {
                int slot = Integer.parseInt(a[1]);
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("slot 0-8");
                serverPlayer.m_150109_().f_35977_ = slot;
                player.m_150109_().f_35977_ = slot;
            }
            case "key" -> key(a[1]);
            case "tooltip" -> tooltip(a.length > 1 && a[1].equals("shift"));
            case "render" -> render(a.length > 1 && a[1].equals("third"));
            case "screen" -> screen();
            case "click" -> click(Integer.parseInt(a[1]));
            case "type" -> type(line.substring(line.indexOf(' ') + 1));
            case "slide" -> slide(Integer.parseInt(a[1]), Double.parseDouble(a[2]));
            case "close" -> {
                if (mc.f_91080_ == null) host.print("[screen] no screen is open");
                else mc.f_91080_.m_7379_();
            }
            default -> { return false; }
        }
        return true;
    }

    /** Turns the player to look at a point (the crosshair on what is clicked). */
    private void aim(Vec3 point) {
        Vec3 eyes = serverPlayer.m_146892_();
        double dx = point.f_82479_ - eyes.f_82479_, dy = point.f_82480_ - eyes.f_82480_, dz = point.f_82481_ - eyes.f_82481_;
        look((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F, (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
    }

    private void look(float yaw, float pitch) {
        for (Player p : new Player[] {serverPlayer, player}) {
            p.m_146922_(yaw);
            p.m_146926_(pitch);
            p.f_20885_ = yaw;
            p.f_20883_ = yaw;
        }
    }

    /** The interaction key's event on the client: false when a listener canceled it (the game then does nothing more). */
    private boolean clientInput(int button, InteractionHand hand) {
        KeyMapping key = button == 0 ? mc.f_91066_.f_92096_ : mc.f_91066_.f_92095_;
        key.m_7249_(true);
        held.add(key);
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(button, key, hand);
        if (!MinecraftForge.EVENT_BUS.post(event)) return true;
        if (event.shouldSwingHand()) serverPlayer.m_6674_(hand);
        return false;
    }

    /** Right click in the air, or on the entity with that id: each hand in turn until one does something. */
    private void use(int targetId) {
        Entity target = targetId < 0 ? null : entityInReach(targetId);
        if (targetId >= 0 && target == null) return;
        if (target != null) aim(target.m_20191_().m_82399_());
        mc.f_91077_ = target != null ? new EntityHitResult(target) : BlockHitResult.m_82426_(serverPlayer.m_146892_(), serverPlayer.m_6350_(), serverPlayer.m_20183_());
        for (InteractionHand hand : InteractionHand.values()) {
            if (!clientInput(1, hand)) return;
            if (target != null) {
                PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(serverPlayer, hand, target,
                    target.m_20182_().m_82546_(serverPlayer.m_20182_()));
                InteractionResult result = MinecraftForge.EVENT_BUS.post(specific) ? specific.getCancellationResult() : serverPlayer.m_36157_(target, hand);
                if (result.m_19077_()) { serverPlayer.m_6674_(hand); return; }
            }
            ItemStack stack = serverPlayer.m_21120_(hand);
            if (stack.m_41619_()) continue;
            if (useItem(hand)) return;
        }
    }

    /** The server's use of the held item (RightClickItem first); true when it did something. */
    private boolean useItem(InteractionHand hand) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(serverPlayer, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult().m_19077_();
        ItemStack stack = serverPlayer.m_21120_(hand);
        InteractionResultHolder<ItemStack> result = stack.m_41682_(serverPlayer.m_9236_(), serverPlayer, hand);
        if (result.m_19095_() != stack || stack.m_41619_()) serverPlayer.m_21008_(hand, result.m_19095_().m_41619_() ? ItemStack.f_41583_ : result.m_19095_());
        if (result.m_19089_().m_19077_()) serverPlayer.m_6674_(hand);
        return result.m_19089_().m_19077_();
    }

    /** Right click on a block face: RightClickBlock, the block's use, then the held item's use on it (placing blocks), then its use. */
    private void useOn(BlockPos pos, Direction face) {
        Vec3 at = Vec3.m_82512_(pos).m_82520_(face.m_122436_().m_123341_() * 0.5, face.m_122436_().m_123342_() * 0.5, face.m_122436_().m_123343_() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        aim(at);
        if (at.m_82557_(serverPlayer.m_146892_()) > 64.0) {
            // beyond reach the crosshair hits no block: the click is a right click in the air while looking at it
            use(-1);
            return;
        }
        mc.f_91077_ = hit;
        for (InteractionHand hand : InteractionHand.values()) {
            if (!clientInput(1, hand)) return;
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(serverPlayer, hand, pos, hit);
            ItemStack stack = serverPlayer.m_21120_(hand);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                InteractionResult result = event.getCancellationResult();
                if (result.m_19077_()) { serverPlayer.m_6674_(hand); return; }
                if (result == InteractionResult.FAIL) return;
            } else {
                boolean skipBlock = serverPlayer.m_36341_() && !(serverPlayer.m_21205_().m_41619_() && serverPlayer.m_21206_().m_41619_());
                if (event.getUseBlock() != Event.Result.DENY && (event.getUseBlock() == Event.Result.ALLOW || !skipBlock)) {
                    InteractionResult used = serverPlayer.m_9236_().m_8055_(pos).m_60664_(serverPlayer.m_9236_(), serverPlayer, hand, hit);
                    if (used.m_19077_()) { serverPlayer.m_6674_(hand); return; }
                }
                if (!stack.m_41619_() && event.getUseItem() != Event.Result.DENY && useItemOn(hand, stack, pos, hit)) return;
            }
            if (!stack.m_41619_() && useItem(hand)) return;
        }
    }

    private boolean useItemOn(InteractionHand hand, ItemStack stack, BlockPos pos, BlockHitResult hit) {
        var lvl = serverPlayer.m_9236_();
        BlockPos placeAt = lvl.m_8055_(pos).m_60795_() ? pos : pos.m_121945_(hit.m_82434_());
        BlockSnapshot snapshot = BlockSnapshot.create(lvl.m_46472_(), lvl, placeAt);
        BlockState before = lvl.m_8055_(placeAt);
        ItemStack copy = stack.m_41777_();
        InteractionResult result = stack.m_41661_(new UseOnContext(serverPlayer, hand, hit));
        if (lvl.m_8055_(placeAt) != before) {
            BlockEvent.EntityPlaceEvent place = new BlockEvent.EntityPlaceEvent(snapshot, lvl.m_8055_(pos), serverPlayer);
            if (MinecraftForge.EVENT_BUS.post(place)) {
                snapshot.restore();
                serverPlayer.m_21008_(hand, copy);
                return false;
            }
        }
        if (result.m_19077_()) serverPlayer.m_6674_(hand);
        return result.m_19077_();
    }

    /** Left click: on an entity (attack) or in the air (a swing). */
    private void attack(int targetId) {
        Entity target = targetId < 0 ? null : entityInReach(targetId);
        if (targetId >= 0 && target == null) return;
        if (target != null) aim(target.m_20191_().m_82399_());
        mc.f_91077_ = target != null ? new EntityHitResult(target) : BlockHitResult.m_82426_(serverPlayer.m_146892_(), serverPlayer.m_6350_(), serverPlayer.m_20183_());
        if (!clientInput(0, InteractionHand.MAIN_HAND)) return;
        if (target != null) serverPlayer.m_5706_(target);
        else serverPlayer.m_36334_();
        serverPlayer.m_6674_(InteractionHand.MAIN_HAND);
    }

    /** Mining a block to the end: LeftClickBlock, BreakSpeed, then BreakEvent before the block goes (in survival it drops what its
     *  loot table blocks/<id> gives, nothing without one). */
    private void breakBlock(BlockPos pos) {
        // The whole break happens in this one call with no mining time, unlike the game, which
        // removes the block only once mining progress is full.
        var lvl = serverPlayer.m_284548_();
        BlockState state = lvl.m_8055_(pos);
        if (state.m_60795_()) { host.print("[error] nothing to break at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()); return; }
        if (!clientInput(0, InteractionHand.MAIN_HAND)) return;
        serverPlayer.m_6674_(InteractionHand.MAIN_HAND);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(serverPlayer, pos, Direction.UP, PlayerInteractEvent.LeftClickBlock.Action.START))) return;
        float hardness = state.m_60800_(lvl, pos);
        PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(serverPlayer, state, 1.0F, pos);
        if (!serverPlayer.m_7500_() && (hardness < 0 || MinecraftForge.EVENT_BUS.post(speed) || speed.getNewSpeed() <= 0)) {
            host.print("[error] the block can't be mined");
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(lvl, pos, state, serverPlayer))) return;
        state.m_60734_().m_5707_(lvl, pos, state, serverPlayer);
        lvl.m_7471_(pos, false);
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        // Loot is rolled with a context that holds only the level's random, unlike the game, whose
        // block drops also get the tool, position, block state and breaking entity.
        if (!serverPlayer.m_7500_())
            for (ItemStack drop : lvl.m_7654_().m_278653_().m_278676_(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_())).m_230922_(new LootContext(lvl.f_46441_)))
                lvl.m_7967_(new net.minecraft.world.entity.item.ItemEntity(lvl, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop));
    }

    private Entity entityInReach(int id) {
        Entity e = serverPlayer.m_284548_().m_6815_(id);
        if (e == null) { host.print("[error] no entity #" + id); return null; }
        AABB box = e.m_20191_();
        Vec3 eyes = serverPlayer.m_146892_();
        double dx = Math.max(0, Math.max(box.f_82288_ - eyes.f_82479_, eyes.f_82479_ - box.f_82291_));
        double dy = Math.max(0, Math.max(box.f_82289_ - eyes.f_82480_, eyes.f_82480_ - box.f_82292_));
        double dz = Math.max(0, Math.max(box.f_82290_ - eyes.f_82481_, eyes.f_82481_ - box.f_82293_));
        if (dx * dx + dy * dy + dz * dz > 36.0) {
            host.print(String.format(Locale.ROOT, "[error] #%d is out of reach (%.1f blocks)", id, Math.sqrt(e.m_20280_(serverPlayer))));
            return null;
        }
        return e;
    }

    private void key(String name) {
        KeyMapping key = KeyMapping.standinByName(name);
        if (key == null) { host.print("[error] no key mapping " + name); return; }
        key.standinClick();
        key.m_7249_(true);
        held.add(key);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key.getKey().m_84873_(), 0, 1, 0));
        if (mc.f_91080_ != null) mc.f_91080_.m_7933_(key.getKey().m_84873_(), 0, 0);
    }

    /** The held item's tooltip as the inventory shows it on hover (Shift held with "shift"). */
    private void tooltip(boolean shift) {
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) { host.print("[tooltip] nothing in hand"); return; }
        InputConstants.standinSetHeld(GLFW.GLFW_KEY_LEFT_SHIFT, shift);
        try {
            for (Component line : stack.m_41651_(player, TooltipFlag.f_256752_)) host.print("[tooltip] " + line.getString());
        } finally {
            InputConstants.standinSetHeld(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
    }

    // ---- screens
    private void screen() {
        Screen s = mc.f_91080_;
        if (s == null) { host.print("[screen] none"); return; }
        host.print("[screen] " + s.m_96636_().getString() + " (" + s.getClass().getSimpleName() + ")");
        List<? extends GuiEventListener> widgets = s.m_6702_();
        for (int i = 0; i < widgets.size(); i++) {
            GuiEventListener w = widgets.get(i);
            Class<?> type = w.getClass();
            while (type.getSimpleName().isEmpty()) type = type.getSuperclass();
            String what = type.getSimpleName();
            if (w instanceof AbstractWidget a) what += " \"" + a.m_6035_().getString() + "\"" + (a.f_93623_ ? "" : " (inactive)");
            if (w instanceof EditBox box) what += " value \"" + box.m_94155_() + "\"";
            host.print("[screen] " + i + ": " + what);
        }
        if (s instanceof AbstractContainerScreen<?> open)
            for (int i = 0; i < open.m_6262_().f_38839_.size(); i++)
                if (open.m_6262_().m_38853_(i).m_6657_()) host.print("[screen] " + (widgets.size() + i) + ": slot " + i + ": " + Host.stack(open.m_6262_().m_38853_(i).m_7993_()));
    }

    private AbstractWidget widget(int index) {
        if (mc.f_91080_ == null) throw new IllegalStateException("no screen is open");
        List<? extends GuiEventListener> widgets = mc.f_91080_.m_6702_();
        if (index < 0 || index >= widgets.size() || !(widgets.get(index) instanceof AbstractWidget w)) throw new IllegalArgumentException("no widget " + index);
        return w;
    }

    private void click(int index) {
        if (mc.f_91080_ instanceof AbstractContainerScreen<?> open && index >= open.m_6702_().size()) {
            // a slot of the menu: shift-click, the server moves its stack as the menu's quickMoveStack says
            AbstractContainerMenu menu = serverPlayer.f_36096_;
            int slot = index - open.m_6702_().size();
            if (slot >= menu.f_38839_.size()) throw new IllegalArgumentException("no widget or slot " + index);
            if (menu.f_38840_ == open.m_6262_().f_38840_ && menu.m_6875_(serverPlayer)) menu.m_7648_(serverPlayer, slot);
            menu.m_38946_();
            return;
        }
        AbstractWidget w = widget(index);
        // Only a mouse press at the widget's centre is sent, with no release after it, unlike a
        // real click in the game.
        mc.f_91080_.m_6375_(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0, 0);
    }

    private void type(String text) {
        if (mc.f_91080_ == null) throw new IllegalStateException("no screen is open");
        for (char c : text.toCharArray()) mc.f_91080_.m_5534_(c, 0);
    }

    private void slide(int index, double value) {
        AbstractWidget w = widget(index);
        if (!(w instanceof AbstractSliderButton)) throw new IllegalArgumentException("widget " + index + " is not a slider");
        mc.f_91080_.m_6375_(w.m_252754_() + 4 + value * (w.m_5711_() - 8), w.m_252907_() + w.m_93694_() / 2.0, 0);
    }

    // ---- one frame
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void render(boolean thirdPerson) {
        // Each frame is drawn at partial tick 1, so nothing is interpolated between the last two
        // ticks, unlike the game, which uses the time elapsed within the tick.
        float partial = 1.0F;
        mc.standinSetFrameTime(partial);
        mc.f_91066_.m_92157_(thirdPerson ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
        Camera camera = mc.f_91063_.m_109153_();
        Entity viewer = mc.m_91288_();
        camera.m_90575_(level, viewer, thirdPerson, false, partial);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(mc.f_91063_, camera, partial, camera.m_90590_(), camera.m_90589_(), 0);
        MinecraftForge.EVENT_BUS.post(angles);
        // The fog colour event starts from fixed values, unlike the game, which computes them from
        // the biome, time and weather.
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, partial, 0.5F, 0.7F, 1.0F));
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, FogType.NONE, camera, partial, 0.0F,
            host.world().viewDistance() * 16, com.mojang.blaze3d.shaders.FogShape.CYLINDER));
        PoseStack pose = new PoseStack();
        pose.m_252781_(Axis.f_252403_.m_252977_(angles.getRoll()));
        pose.m_252781_(Axis.f_252529_.m_252977_(angles.getPitch()));
        pose.m_252781_(Axis.f_252436_.m_252977_(angles.getYaw() + 180.0F));
        // A fixed 70 degree field of view and an 854 by 480 aspect are used, unlike the game,
        // which takes the field of view from the options and the aspect from the window.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70), 854.0F / 480.0F, 0.05F, host.world().viewDistance() * 64.0F);
        Frustum frustum = new Frustum(pose.m_85850_().m_252922_(), projection);
        Vec3 cam = camera.m_90583_();
        frustum.m_113002_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
        MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109898_(new BufferBuilder(256));
        BufferUploader.standinTakeDrawn();
        mc.f_91061_.standinTakeRequested();
        if (playerRenderer == null) playerRenderer = (EntityRenderer) new PlayerRenderer(mods.rendererContext, false);
        int drawnEntities = 0;
        for (Entity e : level.m_104735_()) {
            EntityRenderer<Entity> renderer = e instanceof Player ? (EntityRenderer) playerRenderer : (EntityRenderer<Entity>) mods.entityRenderers.get(e.m_6095_());
            if (e == viewer && !thirdPerson) continue;
            if (renderer == null) { report(BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()) + " #" + e.m_19879_() + ": no renderer", Map.of()); continue; }
            if (!renderer.m_5523_(e, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
            pose.m_85836_();
            pose.m_85837_(e.m_20185_() - cam.f_82479_, e.m_20186_() - cam.f_82480_, e.m_20189_() - cam.f_82481_);
            // Every entity and block entity is drawn at full brightness, unlike the game, which
            // passes the light at its position.
            renderer.m_7392_(e, e.m_146908_(), partial, pose, buffers, 0xF000F0);
            pose.m_85849_();
            buffers.m_109911_();
            report(BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()) + " #" + e.m_19879_() + " (" + renderer.getClass().getSimpleName() + ")", BufferUploader.standinTakeDrawn());
            drawnEntities++;
        }
        int cx = viewer.m_146902_().f_45578_, cz = viewer.m_146902_().f_45579_;
        for (int x = cx - 4; x <= cx + 4; x++)
            for (int z = cz - 4; z <= cz + 4; z++) {
                LevelChunk chunk = host.level.m_7726_().m_7131_(x, z);
                if (chunk == null) continue;
                for (BlockPos pos : chunk.m_5928_()) {
                    BlockEntity be = level.m_7702_(pos);
                    BlockEntityRenderer<BlockEntity> renderer = be == null ? null : (BlockEntityRenderer<BlockEntity>) mods.blockEntityRenderers.get(be.m_58903_());
                    if (renderer == null || !renderer.m_142756_(be, cam)) continue;
                    pose.m_85836_();
                    pose.m_85837_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_, pos.m_123343_() - cam.f_82481_);
                    renderer.m_6922_(be, partial, pose, buffers, 0xF000F0, 0);
                    pose.m_85849_();
                    buffers.m_109911_();
                    report(BuiltInRegistries.f_257049_.m_7981_(be.m_58903_()) + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_()
                        + " (" + renderer.getClass().getSimpleName() + ")", BufferUploader.standinTakeDrawn());
                }
            }
        stage(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, pose, projection, camera, frustum, buffers);
        mc.f_91061_.standinRender(camera, partial);
        report("particles (" + mc.f_91061_.standinLiveCount() + " alive)", BufferUploader.standinTakeDrawn());
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, projection, camera, frustum, buffers);
        stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, pose, projection, camera, frustum, buffers);
        if (!thirdPerson) {
            for (InteractionHand hand : InteractionHand.values()) {
                PoseStack handPose = new PoseStack();
                ItemStack held = player.m_21120_(hand);
                if (MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, handPose, buffers, 0xF000F0, partial, player.m_146909_(),
                    player.f_20920_, 0.0F, held)) || held.m_41619_()) continue;
                // the held item in first person: the item's own hand transform, else the game's resting place for it
                HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
                boolean posed = IClientItemExtensions.of(held).applyForgeHandTransform(handPose, player, arm, held, partial, 0.0F, player.f_20920_);
                // No swing or equip animation is applied to the held item, unlike the game's
                // first-person item rendering.
                if (!posed) handPose.m_85837_(arm == HumanoidArm.RIGHT ? 0.56F : -0.56F, -0.52F, -0.72F);
                mc.m_91291_().m_269128_(held, arm == HumanoidArm.RIGHT ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                    0xF000F0, OverlayTexture.f_118083_, handPose, buffers, level, player.m_19879_());
                buffers.m_109911_();
                report("hand " + hand.name().toLowerCase(Locale.ROOT) + " " + BuiltInRegistries.f_257033_.m_7981_(held.m_41720_()) + (posed ? " (posed by the item's hand transform)" : ""),
                    BufferUploader.standinTakeDrawn());
            }
        }
        GuiGraphics gui = new GuiGraphics(mc, buffers);
        int y = 12;
        for (LerpingBossEvent bar : bossBars.values()) {
            CustomizeGuiOverlayEvent.BossEventProgress event = new CustomizeGuiOverlayEvent.BossEventProgress(mc.m_91268_(), gui, partial, bar,
                mc.m_91268_().m_85445_() / 2 - 91, y, 19);
            // Only the bar's name is drawn, unlike the game, which also draws the progress bar
            // under it.
            if (!MinecraftForge.EVENT_BUS.post(event)) gui.m_280653_(mc.f_91062_, bar.m_18861_(), mc.m_91268_().m_85445_() / 2, y - 9, 0xFFFFFF);
            y += event.getIncrement();
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(mc.m_91268_(), gui, partial));
        if (mc.f_91080_ != null) mc.f_91080_.m_88315_(gui, 0, 0, partial);
        gui.m_280262_();
        report("gui", BufferUploader.standinTakeDrawn());
        List<String> texts = new ArrayList<>();
        for (Object o : gui.standinDrawn()) texts.add(o instanceof ItemStack s ? Host.stack(s) : Host.text(o));
        if (!texts.isEmpty()) host.print("[render] gui drew: " + String.join(" | ", texts));
        Map<String, Integer> requested = mc.f_91061_.standinTakeRequested();
        if (!requested.isEmpty()) host.print("[render] particles asked for: " + requested);
        host.print("[render] frame done: " + drawnEntities + " entities drawn, camera at "
            + String.format(Locale.ROOT, "%.1f %.1f %.1f", cam.f_82479_, cam.f_82480_, cam.f_82481_));
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack pose, Matrix4f projection, Camera camera, Frustum frustum,
                       MultiBufferSource.BufferSource buffers) {
        net.minecraftforge.eventbus.EventBus.standinAfterListener = (event, owner) -> {
            buffers.m_109911_();
            report("stage " + stage + " " + owner.substring(owner.lastIndexOf('.') + 1).replace('$', '.'), BufferUploader.standinTakeDrawn());
        };
        try {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new LevelRenderer(mc), pose, projection, host.level.m_46467_() > Integer.MAX_VALUE ? 0
                : (int) host.level.m_46467_(), 1.0F, camera, frustum));
        } finally {
            net.minecraftforge.eventbus.EventBus.standinAfterListener = null;
        }
    }

    private void report(String what, Map<String, Integer> drawn) {
        if (drawn.isEmpty() && !what.endsWith("no renderer")) return;
        host.print("[render] " + what + (drawn.isEmpty() ? "" : ": " + drawn));
    }
}
