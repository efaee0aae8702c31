// Stand-in for net.minecraft.core.particles.ParticleTypes of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

/** The vanilla particle types the mod and the stand-in use, registered in BuiltInRegistries under their real ids. */
public final class ParticleTypes {
    /** flame */
    public static final SimpleParticleType f_123744_ = register("flame", false);
    /** soul_fire_flame */
    public static final SimpleParticleType f_123745_ = register("soul_fire_flame", false);
    /** flash */
    public static final SimpleParticleType f_123747_ = register("flash", false);
    /** item_snowball */
    public static final SimpleParticleType f_123754_ = register("item_snowball", false);
    /** large_smoke */
    public static final SimpleParticleType f_123755_ = register("large_smoke", false);
    /** cloud */
    public static final SimpleParticleType f_123796_ = register("cloud", false);
    /** dust */
    public static final ParticleType<DustParticleOptions> f_123805_ = Registry.m_122961_(BuiltInRegistries.f_257034_, "dust",
            new ParticleType<DustParticleOptions>(false, DustParticleOptions.f_123656_) {
                private final Codec<DustParticleOptions> codec = new Codec<>() {};
                @Override public Codec<DustParticleOptions> m_7652_() { return codec; }
            });
    /** enchant */
    public static final SimpleParticleType f_123809_ = register("enchant", false);
    /** end_rod */
    public static final SimpleParticleType f_123810_ = register("end_rod", false);
    /** snowflake */
    public static final SimpleParticleType f_175821_ = register("snowflake", false);
    /** electric_spark */
    public static final SimpleParticleType f_175830_ = register("electric_spark", true);

    private static SimpleParticleType register(String id, boolean overrideLimiter) {
        return Registry.m_122961_(BuiltInRegistries.f_257034_, id, new SimpleParticleType(overrideLimiter));
    }

    private ParticleTypes() {}
}
