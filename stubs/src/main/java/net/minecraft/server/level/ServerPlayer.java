// Stand-in for net.minecraft.server.level.ServerPlayer of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Locale;
import java.util.OptionalInt;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.network.NetworkHooks;
import standin.Sink;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;
    public ServerGamePacketListenerImpl f_8906_;
    private final PlayerAdvancements advancements;
    private String language = "en_us";
    /** containerCounter (public through Forge's access transformer) */
    public int f_8940_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, spawnPos(level), 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
        this.f_8906_ = new ServerGamePacketListenerImpl(server, null, this);
        this.advancements = server.m_6846_().m_11296_(this);
    }

    /** Where a new player appears: on the surface at the world's origin (the host moves it to the level's spawn). */
    private static BlockPos spawnPos(ServerLevel level) {
        level.m_6325_(0, 0);
        return new BlockPos(0, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0) - 1, 0);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public PlayerAdvancements m_8960_() { return advancements; }

    /** tick, then what the game's slot listener reports as the inventory changes (the inventory_changed criteria). */
    @Override public void m_8119_() {
        super.m_8119_();
        advancements.standinInventoryChanged();
    }

    /** Forge: the language the player's client uses. */
    public String getLanguage() { return language; }

    /** Stand-in hook: the host sets the client's language (as the client's options packet does). */
    public void standinSetLanguage(String language) { this.language = language.toLowerCase(Locale.ROOT); }

    // ---- game mode
    @Override public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }
    @Override public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }

    public boolean m_143403_(GameType type) {
        if (!f_8941_.m_143473_(type)) return false;
        if (type == GameType.SPECTATOR) m_8127_();
        return true;
    }

    // ---- what reaches the client
    @Override public void m_213846_(Component message) { Sink.emit("chat", message); }

    public void m_240418_(Component message, boolean overlay) { Sink.emit(overlay ? "actionbar" : "chat", message); }

    @Override public void m_5661_(Component message, boolean actionBar) { m_240418_(message, actionBar); }

    @Override public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        Sink.emit("sound", sound.m_11660_() + " " + source.name().toLowerCase(Locale.ROOT) + " (to " + m_6302_() + ")");
    }

    @Override public void m_5704_(Entity target) { Sink.emit("particles", "crit on " + target.m_5446_().getString()); }
    @Override public void m_5700_(Entity target) { Sink.emit("particles", "enchanted_hit on " + target.m_5446_().getString()); }
    @Override public void m_36346_() { Sink.emit("particles", "sweep_attack"); }

    @Override public void m_6021_(double x, double y, double z) { f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_()); }

    // ---- dropping
    @Override public ItemEntity m_7197_(ItemStack stack, boolean scatter, boolean includeThrower) {
        ItemEntity item = super.m_7197_(stack, scatter, includeThrower);
        if (item == null) return null;
        if (captureDrops() != null) captureDrops().add(item);
        else m_9236_().m_7967_(item);
        return item;
    }

    /** drop: throws one (or all) of the selected stack; ItemTossEvent decides whether it enters the level. */
    public boolean m_182294_(boolean fullStack) {
        ItemStack selected = m_150109_().m_36056_();
        if (selected.m_41619_()) return false;
        ItemStack toss = m_150109_().m_7407_(m_150109_().f_35977_, fullStack ? selected.m_41613_() : 1);
        ItemEntity item = super.m_7197_(toss, false, true);
        if (item == null) return false;
        ItemTossEvent event = new ItemTossEvent(item, this);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        m_9236_().m_7967_(event.getEntity());
        return true;
    }

    // ---- death and respawn
    /** die: the death message goes to the chat, the loot drops; the body stays until the player respawns. */
    @Override public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_9236_().m_46469_().m_46207_(GameRules.f_46142_)) Sink.emit("death", m_21231_().m_19293_());
        if (!m_5833_()) m_6668_(source);
        m_20095_();
        m_21231_().m_19296_();
    }

    /** restoreFrom: what the new player of a respawn keeps from the old one (everything when not a death). */
    public void m_9015_(ServerPlayer old, boolean keepEverything) {
        if (keepEverything || m_9236_().m_46469_().m_46207_(GameRules.f_46133_) || old.m_5833_()) {
            m_150109_().m_36006_(old.m_150109_());
            f_36078_ = old.f_36078_;
            f_36079_ = old.f_36079_;
            f_36080_ = old.f_36080_;
        }
        if (keepEverything) m_21153_(old.m_21223_());
        f_8941_.m_143473_(old.f_8941_.m_9290_());
        language = old.language;
        if (old.getPersistentData().m_128441_(PERSISTED_NBT_TAG))
            getPersistentData().m_128365_(PERSISTED_NBT_TAG, old.getPersistentData().m_128469_(PERSISTED_NBT_TAG).m_6426_());
    }

    /** nextContainerCounter (public through Forge's access transformer): window ids 1 to 100. */
    public void m_9217_() { f_8940_ = f_8940_ % 100 + 1; }

    /** openMenu: the provider's menu becomes the player's open menu, and the player's client opens its screen over a
     *  client menu of the same type (what the open-screen packet makes the client do). */
    @Override public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        m_9217_();
        AbstractContainerMenu menu = provider.m_7208_(f_8940_, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        f_36096_ = menu;
        NetworkHooks.LocalClient client = NetworkHooks.localClient;
        if (client != null && client.serverPlayer() == this)
            client.openScreen(menu.m_6772_(), menu.m_6772_().m_39985_(f_8940_, client.inventory()), provider.m_5446_());
        return OptionalInt.of(f_8940_);
    }

    @Override public void m_6915_() {
        if (f_36096_ != f_36095_) f_36096_.m_6877_(this);
        super.m_6915_();
    }
}
