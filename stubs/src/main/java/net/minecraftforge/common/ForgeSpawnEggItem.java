// Stand-in for net.minecraftforge.common.ForgeSpawnEggItem of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

/** A spawn egg whose entity type is a registry object (extends Item here: the stand-in has no SpawnEggItem).
 *  Used on a block it spawns its type on the clicked face (inside the block when that has no collision). */
public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;
    private final int backgroundColor;
    private final int highlightColor;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.typeSupplier = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    /** getType */
    public EntityType<?> m_43228_(CompoundTag tag) { return typeSupplier.get(); }

    /**
     * The type always comes from the supplier, and the stack's tag is ignored. Unlike the vanilla
     * spawn egg, this does not retarget a clicked spawner, copy the stack's name or entity data
     * onto the mob, or emit a game event.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (!(level instanceof ServerLevel server)) return InteractionResult.SUCCESS;
        ItemStack stack = context.m_43722_();
        BlockPos clicked = context.m_8083_();
        BlockPos at = level.m_8055_(clicked).m_60812_(level, clicked).m_83281_() ? clicked : clicked.m_121945_(context.m_43719_());
        Entity entity = m_43228_(stack.m_41783_()).m_20615_(level);
        if (entity == null) return InteractionResult.PASS;
        double x = at.m_123341_() + 0.5, y = at.m_123342_(), z = at.m_123343_() + 0.5;
        entity.m_7678_(x, y, z, Mth.m_14177_(level.f_46441_.m_188501_() * 360.0F), 0.0F);
        if (entity instanceof Mob mob) {
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, server, x, y, z, server.m_6436_(at),
                MobSpawnType.SPAWN_EGG, null, null, null);
            MinecraftForge.EVENT_BUS.post(event);
            if (event.isSpawnCancelled()) return InteractionResult.FAIL;
            if (!event.isCanceled())
                mob.m_6518_(server, event.getDifficulty(), MobSpawnType.SPAWN_EGG, event.getSpawnData(), event.getSpawnTag());
        }
        if (!server.m_7967_(entity)) return InteractionResult.FAIL;
        Player player = context.m_43723_();
        if (player == null || !player.m_7500_()) stack.m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
