// Stand-in for net.minecraft.world.entity.WalkAnimationState of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.entity;

/** How fast a living entity's limbs swing and how far they have swung. */
public class WalkAnimationState {
    private float speedOld, speed, position;

    public void m_267771_(float value) { this.speed = value; }

    /** Advances the swing toward the given target speed. */
    void update(float target, float factor) {
        this.speedOld = this.speed;
        this.speed += (target - this.speed) * factor;
        this.position += this.speed;
    }
}
