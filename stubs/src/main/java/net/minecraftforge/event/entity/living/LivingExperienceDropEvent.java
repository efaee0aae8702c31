// Stand-in for net.minecraftforge.event.entity.living.LivingExperienceDropEvent of Forge 47: plain code written for this mod, not the original.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

/** Posted before a dying entity drops experience; the poster drops getDroppedExperience() unless canceled. */
@Cancelable
public class LivingExperienceDropEvent extends LivingEvent {
    private int droppedExperiencePoints;

    public LivingExperienceDropEvent(LivingEntity entity, Player attackingPlayer, int originalExperience) {
        super(entity);
        this.droppedExperiencePoints = originalExperience;
    }

    public int getDroppedExperience() { return droppedExperiencePoints; }

    public void setDroppedExperience(int droppedExperience) { droppedExperiencePoints = droppedExperience; }
}
