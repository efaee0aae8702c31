package dev.brilato;

public final class VoidCombatMath {
    /** Health cap from 30 down to 20 as the stat, clamped to 0..7, rises. */
    public static float health(int stat){return 30.0f-10*Math.max(0,Math.min(7,stat))/7.0f;}
    /** Alpha from 0.27 down to 0.14 as the stat, clamped to 0..7, rises. */
    public static float alpha(int stat){return 0.27f-0.13f*Math.max(0,Math.min(7,stat))/7.0f;}
    /**
     * Base 14 when target is true, else 8. Stat 100 adds 7 or 5.
     */
    public static float melee(boolean target,float stat){return (target?14:8)+stat*(target?0.07f:0.05f);}
    private VoidCombatMath(){}
}
