// Stand-in for net.minecraft.world.level.Explosion of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/** An explosion's source, centre, radius and the blocks it is to break (as ExplosionEvent sees it). */
public class Explosion {
    private final Entity source;
    private final double x, y, z;
    private final List<BlockPos> toBlow;

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, List<BlockPos> toBlow) {
        this.source = source; this.x = x; this.y = y; this.z = z;
        this.toBlow = new ArrayList<>(toBlow);
    }

    public List<BlockPos> m_46081_() { return toBlow; }
    public Entity m_253049_() { return source; }

    /** getIndirectSourceEntity: the living entity behind the explosion (the source itself, or a projectile's owner). */
    public LivingEntity m_252906_() {
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile projectile && projectile.m_19749_() instanceof LivingEntity owner) return owner;
        return null;
    }

    /** Forge: the centre of the explosion. */
    public Vec3 getPosition() { return new Vec3(x, y, z); }
}
