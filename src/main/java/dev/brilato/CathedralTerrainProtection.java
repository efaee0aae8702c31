/*
 * Vetoes terrain changes at protected positions by running Forge griefing, block-destroy, place
 * and explosion events, and block changes made while an entity ticks, through one shared blocked
 * test. enter and leave must bracket each tick in pairs so blockChange sees the entities active on
 * the current thread.
 */
package dev.brilato;

import java.util.ArrayDeque;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "brilato")
public final class CathedralTerrainProtection {
    /**
     * Stack per thread, innermost ticking entity on top; blockChange checks every entry.
     */
    private static final ThreadLocal<ArrayDeque<Entity>> TICKING = ThreadLocal.withInitial(ArrayDeque::new);

    public static boolean npc(Entity entity) {
        // A projectile counts as its m_19749_ entity, recursively; a null result fails the Mob
        // test and yields false.
        if (entity instanceof Projectile projectile) return npc(projectile.m_19749_());
        return entity instanceof Mob;
    }

    public static boolean blocked(Level level, BlockPos pos, Entity entity) {
        // The source point comes from the projectile's m_19749_ entity when present, else from the
        // entity itself; a null entity leaves only the DefenseArray check able to block.
        Entity source = entity instanceof Projectile projectile && projectile.m_19749_() != null ? projectile.m_19749_() : entity;
        return blocked(level, pos, entity, source == null ? null : source.m_20182_());
    }

    static boolean blocked(Level level, BlockPos pos, Entity entity, Vec3 source) {
        if (DefenseArray.protectsTerrain(level, pos, source)) return true;
        if (npc(entity)) return CathedralSanctity.inside(level, pos);
        // Players are blocked only in CathedralSanctity.interior and only while m_7500_ is false;
        // any other entity is never blocked here.
        return entity instanceof Player player && !player.m_7500_() && CathedralSanctity.interior(level, pos);
    }

    public static void enter(Object entity) {
        if (entity instanceof Entity living && !living.m_9236_().f_46443_) TICKING.get().push(living);
    }

    public static void leave(Object entity) {
        if (!(entity instanceof Entity living) || living.m_9236_().f_46443_) return;
        // Pops on an empty stack are skipped, and the thread-local is removed once the stack is
        // empty.
        var stack = TICKING.get(); if (!stack.isEmpty()) stack.pop(); if (stack.isEmpty()) TICKING.remove();
    }

    public static boolean blockChange(Object level, Object pos) {
        if (!(level instanceof Level world) || world.f_46443_ || !(pos instanceof BlockPos blockPos)) return false;
        for (Entity entity : TICKING.get()) {
            if (npc(entity) && blocked(world, blockPos, entity)) return true;
        }
        return false;
    }

    @SubscribeEvent public static void grief(EntityMobGriefingEvent event) {
        // Griefing events carry no block, so the check uses the entity's own m_20183_ position.
        if (blocked(event.getEntity().m_9236_(), event.getEntity().m_20183_(), event.getEntity()))
            event.setResult(Event.Result.DENY);
    }

    @SubscribeEvent public static void destroy(LivingDestroyBlockEvent event) {
        if (blocked(event.getEntity().m_9236_(), event.getPos(), event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent public static void place(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof Level level && blocked(level, event.getPos(), event.getEntity())) event.setCanceled(true);
    }

    @SubscribeEvent public static void explosion(ExplosionEvent.Detonate event) {
        // DefenseArray filtering applies to every explosion, measured from its position; the
        // sanctity filter below needs m_252906_, or else m_253049_, to pass npc.
        event.getAffectedBlocks().removeIf(pos -> DefenseArray.protectsTerrain(event.getLevel(), pos, event.getExplosion().getPosition()));
        Entity source = event.getExplosion().m_252906_();
        if (!npc(source)) source = event.getExplosion().m_253049_();
        if (npc(source)) event.getAffectedBlocks().removeIf(pos -> CathedralSanctity.inside(event.getLevel(), pos));
    }

    private CathedralTerrainProtection() {}
}
