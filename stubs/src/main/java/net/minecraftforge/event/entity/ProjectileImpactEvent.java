// Stand-in for net.minecraftforge.event.entity.ProjectileImpactEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class ProjectileImpactEvent extends EntityEvent {
    public enum ImpactResult { DEFAULT, SKIP_ENTITY, STOP_AT_CURRENT, STOP_AT_CURRENT_NO_DAMAGE }

    private final HitResult ray;
    private final Projectile projectile;
    private ImpactResult result = ImpactResult.DEFAULT;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        super(projectile);
        this.ray = ray;
        this.projectile = projectile;
    }

    public HitResult getRayTraceResult() { return ray; }

    public Projectile getProjectile() { return projectile; }

    public void setImpactResult(ImpactResult newResult) { result = newResult; }

    public ImpactResult getImpactResult() { return isCanceled() ? ImpactResult.SKIP_ENTITY : result; }
}
