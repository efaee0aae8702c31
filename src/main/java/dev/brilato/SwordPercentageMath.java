/*
 * Scales max health by a clamped share between min and max; inputs 40, .05, .2 and .5 give 5.
 */
package dev.brilato;

public final class SwordPercentageMath {
    public static float amount(float maxHealth,double min,double max,double fraction){
        return (float)(Math.max(0.0F,maxHealth)*
                (min+(Math.max(min,max)-min)*Math.max(0.0D,Math.min(1.0D,fraction))));
    }

    private SwordPercentageMath(){}
}
