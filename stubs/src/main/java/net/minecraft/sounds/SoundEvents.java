// Stand-in for net.minecraft.sounds.SoundEvents of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sound events the mod and the stand-in use, registered in BuiltInRegistries under their real ids. */
public final class SoundEvents {
    /** entity.blaze.shoot */
    public static final SoundEvent f_11705_ = register("entity.blaze.shoot");
    /** block.beacon.activate */
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    /** block.beacon.power_select */
    public static final SoundEvent f_11739_ = register("block.beacon.power_select");
    /** block.conduit.activate */
    public static final SoundEvent f_11767_ = register("block.conduit.activate");
    /** block.conduit.deactivate */
    public static final SoundEvent f_11824_ = register("block.conduit.deactivate");
    /** entity.enderman.teleport */
    public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
    /** block.end_portal.spawn */
    public static final SoundEvent f_11860_ = register("block.end_portal.spawn");
    /** entity.evoker.cast_spell */
    public static final SoundEvent f_11862_ = register("entity.evoker.cast_spell");
    /** entity.evoker.prepare_attack */
    public static final SoundEvent f_11867_ = register("entity.evoker.prepare_attack");
    /** entity.evoker.prepare_summon */
    public static final SoundEvent f_11868_ = register("entity.evoker.prepare_summon");
    /** entity.experience_orb.pickup */
    public static final SoundEvent f_11871_ = register("entity.experience_orb.pickup");
    /** item.firecharge.use */
    public static final SoundEvent f_11874_ = register("item.firecharge.use");
    /** item.elytra.flying */
    public static final SoundEvent f_11886_ = register("item.elytra.flying");
    /** entity.ender_dragon.growl */
    public static final SoundEvent f_11894_ = register("entity.ender_dragon.growl");
    /** entity.generic.explode */
    public static final SoundEvent f_11913_ = register("entity.generic.explode");
    /** block.glass.break */
    public static final SoundEvent f_11983_ = register("block.glass.break");
    /** block.glass.place */
    public static final SoundEvent f_11986_ = register("block.glass.place");
    /** entity.lightning_bolt.thunder */
    public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder");
    /** entity.player.attack.crit */
    public static final SoundEvent f_12313_ = register("entity.player.attack.crit");
    /** entity.player.attack.knockback */
    public static final SoundEvent f_12314_ = register("entity.player.attack.knockback");
    /** entity.player.attack.strong */
    public static final SoundEvent f_12316_ = register("entity.player.attack.strong");
    /** entity.player.attack.sweep */
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    /** entity.player.attack.weak */
    public static final SoundEvent f_12318_ = register("entity.player.attack.weak");
    /** item.shield.block */
    public static final SoundEvent f_12346_ = register("item.shield.block");
    /** block.respawn_anchor.deplete */
    public static final Holder.Reference<SoundEvent> f_12377_ = registerForHolder("block.respawn_anchor.deplete");
    /** entity.skeleton.shoot */
    public static final SoundEvent f_12382_ = register("entity.skeleton.shoot");
    /** entity.snowball.throw */
    public static final SoundEvent f_12473_ = register("entity.snowball.throw");
    /** entity.snow_golem.ambient */
    public static final SoundEvent f_12476_ = register("entity.snow_golem.ambient");
    /** block.snow.hit */
    public static final SoundEvent f_12481_ = register("block.snow.hit");
    /** ui.toast.challenge_complete */
    public static final SoundEvent f_12496_ = register("ui.toast.challenge_complete");
    /** item.trident.return */
    public static final SoundEvent f_12516_ = register("item.trident.return");
    /** item.trident.throw */
    public static final SoundEvent f_12520_ = register("item.trident.throw");
    /** item.trident.thunder */
    public static final SoundEvent f_12521_ = register("item.trident.thunder");
    /** entity.wither.ambient */
    public static final SoundEvent f_12554_ = register("entity.wither.ambient");
    /** entity.wither.death */
    public static final SoundEvent f_12556_ = register("entity.wither.death");
    /** entity.wither.hurt */
    public static final SoundEvent f_12557_ = register("entity.wither.hurt");
    /** entity.wither.shoot */
    public static final SoundEvent f_12558_ = register("entity.wither.shoot");
    /** entity.wither.spawn */
    public static final SoundEvent f_12563_ = register("entity.wither.spawn");
    /** block.amethyst_cluster.place */
    public static final SoundEvent f_144053_ = register("block.amethyst_cluster.place");
    /** block.powder_snow.break */
    public static final SoundEvent f_144200_ = register("block.powder_snow.break");
    /** entity.player.hurt_freeze */
    public static final SoundEvent f_144205_ = register("entity.player.hurt_freeze");
    /** block.amethyst_block.chime */
    public static final SoundEvent f_144243_ = register("block.amethyst_block.chime");
    /** block.amethyst_block.hit */
    public static final SoundEvent f_144245_ = register("block.amethyst_block.hit");
    /** entity.warden.heartbeat */
    public static final SoundEvent f_215762_ = register("entity.warden.heartbeat");
    /** entity.warden.roar */
    public static final SoundEvent f_215769_ = register("entity.warden.roar");
    /** entity.warden.sonic_boom */
    public static final SoundEvent f_215771_ = register("entity.warden.sonic_boom");
    /** entity.warden.sonic_charge */
    public static final SoundEvent f_215772_ = register("entity.warden.sonic_charge");
    /** entity.warden.step */
    public static final SoundEvent f_215773_ = register("entity.warden.step");
    /** block.amethyst_block.resonate */
    public static final SoundEvent f_276532_ = register("block.amethyst_block.resonate");

    /**
     * Only the sound events declared above are registered by this stub, a small subset of vanilla
     * SoundEvents, which declares and registers every vanilla sound; a vanilla sound id not listed
     * here is not registered by this class.
     */
    private static SoundEvent register(String id) {
        ResourceLocation location = new ResourceLocation(id);
        return Registry.m_122965_(BuiltInRegistries.f_256894_, location, SoundEvent.m_262824_(location));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String id) {
        return BuiltInRegistries.f_256894_.m_246971_(BuiltInRegistries.f_256894_.m_7854_(register(id)).orElseThrow());
    }

    private SoundEvents() {}
}
