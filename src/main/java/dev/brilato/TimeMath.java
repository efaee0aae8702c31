/*
 * Holds the shared time arithmetic: altar payout seconds, stop speed and scroll cost scaling.
 */
package dev.brilato;

public final class TimeMath {
    /**
     * With firstDays 1 and max 3, minimum is 24000 and maximum 72000. Elapsed 48000 gives
     * 10+50*24000/48000 = 35, capped at 60.
     */
    public static int scrollSeconds(long elapsed,int firstDays,int maximumDays){long minimum=24000L*firstDays;long maximum=24000L*Math.max(firstDays+1,maximumDays);if(elapsed<minimum)return 0;return(int)Math.min(60L,10L+50L*(elapsed-minimum)/(maximum-minimum));}
    public static int settlementSeconds(long elapsed,int firstDays,int maximumDays,boolean leaving){
        // While still on the altar nothing is paid before the maximum; leaving pays anything past
        // the minimum.
        return !leaving&&elapsed<24000L*Math.max(firstDays+1,maximumDays)?0:scrollSeconds(elapsed,firstDays,maximumDays);
    }
    public static double speed(int age,int hold){return age<hold?0.0:1.0;}
    /** Falls linearly from 1 at level 0 to 0 at level 100 and above. */
    public static double costFactor(int level){return Math.max(0.0,1.0-Math.max(0,level)/100.0);}
    private TimeMath(){}
}
