// Stand-in for net.minecraft.world.damagesource.DamageType of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.damagesource;

/** A damage type: the message id its death messages use ("death.attack.<msgId>") and its hunger cost. */
public final class DamageType {
    private final String msgId;
    private final float exhaustion;

    public DamageType(String msgId, float exhaustion) {
        this.msgId = msgId;
        this.exhaustion = exhaustion;
    }

    String messageId() { return msgId; }

    @Override public String toString() { return "DamageType[msgId=" + msgId + ", exhaustion=" + exhaustion + "]"; }
}
