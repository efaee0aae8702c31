/*
 * Computes the celestial sword spell's geometry and timing as stateless functions of age in ticks:
 * sizes scaled by sharpness, the tip's travel after a charge period, and where each orbiting ghost
 * sword sits. Ghosts spread outward over the first 20 ticks through expansion. They orbit until a
 * fall time that depends on the domain, then fly straight out from the focus.
 */
package dev.brilato;

import net.minecraft.world.phys.Vec3;

public final class SwordMotion {
    public static final int CELESTIAL_CHARGE = 200;
    public static final double CELESTIAL_LENGTH = 144.0D;
    public static final double CELESTIAL_WIDTH = 14.0D;
    public static final double CELESTIAL_RADIUS = 64.0D;
    /**
     * Never below 32, and above a distance of 40 it is 80% of the distance, so 100 gives 80.
     */
    public static double homingRange(double distance){return Math.max(32.0D,distance*.8D);}

    /**
     * Each step of EnchantmentSpellMath.sharp adds 12 to the base 144; width below adds 1.2 per
     * step to 14.
     */
    public static double length(int sharpness){return CELESTIAL_LENGTH+6*2*EnchantmentSpellMath.sharp(sharpness);}

    public static double width(int sharpness){return CELESTIAL_WIDTH+.6D*2*EnchantmentSpellMath.sharp(sharpness);}

    /**
     * Ramps linearly from 0 to 1 over the first 20 ticks and then holds, so age 10 gives 0.5.
     */
    public static double expansion(double age){return Math.min(1.0D,Math.max(0.0D,age/20.0D));}

    /**
     * Holds at end minus 12 until CELESTIAL_CHARGE, then slides over 100 ticks to -115.2, which is
     * 0.8 times CELESTIAL_LENGTH; with end 100 at age 250 this gives 88 - 203.2 * 0.5 = -13.6.
     */
    public static double swordTip(double age, double end){
        double origin=end-12.0D;
        return origin-((origin+115.2D)*Math.max(0.0D,Math.min(1.0D,(age-CELESTIAL_CHARGE)/100.0D)));
    }

    public static double swordTip(double age, double end, int sharpness){return swordTip(age,end,sharpness,1.0D);}

    /**
     * Follows the same path, but the travel time comes from DurationMath.fall and the final point
     * is -0.8 * length * scale.
     */
    public static double swordTip(double age, double end, int sharpness, double scale){
        double origin=end-12.0D;
        return origin-((origin+length(sharpness)*scale*.8D)*Math.max(0.0D,Math.min(1.0D,(age-CELESTIAL_CHARGE)/DurationMath.fall(sharpness))));
    }

    /**
     * Grows from 12 to 123 as expansion rises, so age 10 gives 12 + 55 = 67.
     */
    public static int count(double age){return Math.min(123,12+(int)Math.floor(111.0D*expansion(age)));}

    public static int count(double age, int sharpness){
        int max=EnchantmentSpellMath.ghosts(sharpness);
        // The min keeps the result at or below max, even when max is under 12.
        return Math.min(max,12+(int)((max-12)*expansion(age)));
    }

    /**
     * Returns a unit vector perpendicular to direction, turned by roll about it: horizontal is the
     * level sideways axis and vertical is direction crossed with it, so direction +z gives +x and
     * +y.
     */
    public static net.minecraft.world.phys.Vec3 waveSide(net.minecraft.world.phys.Vec3 direction,
                                                         double roll){
        double angle=Math.atan2(-direction.f_82479_,direction.f_82481_);
        net.minecraft.world.phys.Vec3 horizontal=new net.minecraft.world.phys.Vec3(
                Math.cos(angle),0.0D,Math.sin(angle));
        net.minecraft.world.phys.Vec3 vertical=direction.m_82541_().m_82537_(horizontal).m_82541_();
        return horizontal.m_82490_(Math.cos(roll)).m_82549_(vertical.m_82490_(Math.sin(roll)));
    }

    public static Ghost ghost(int i, double age, net.minecraft.world.phys.Vec3 focus){
        return ghost(i,age,focus,0);
    }

    public static Ghost ghost(int i, double age, net.minecraft.world.phys.Vec3 focus, int domain){
        return ghost(i,age,focus,domain,50.0D);
    }

    public static Ghost ghost(int i,double age,net.minecraft.world.phys.Vec3 focus,int domain,
                              double radius){
        return ghost(i,age,focus,domain,radius,1.0D);
    }

    public static Ghost ghost(int i,double age,net.minecraft.world.phys.Vec3 focus,int domain,
                              double radius,double boost){
        // Ghosts orbit until 40 ticks before the DurationMath.domain duration and move outward
        // after that.
        double fall=DurationMath.domain(domain)-40;
        // The orbit angle stops advancing at fall; spin runs from 0.275 to 0.415 radians per tick
        // by i mod 5.
        double rainAge=Math.min(age,fall),spin=5.0D*(.055D+.007D*(i%5));
        // Even indices turn one way and odd the other, and multiplying i by a fixed angle step
        // spreads neighbouring ghosts apart.
        int side=i%2==0?1:-1;double theta=i*2.399963229728653D+rainAge*spin*side;
        // Ring distance is 3 plus 9 per step of i mod 6, nudged by ±0.8 by (i/6) mod 3, then times
        // expansion and radius/50; i = 7 at full expansion and radius 50 sits at 12.
        int twinZone=(i/6)%3;double outward=(3+(i%6)*9+(twinZone-1)*.8D)*expansion(age)*radius/50.0D;
        // After fall the distance grows by 2.4 * boost per tick.
        if(age>fall){outward+=(age-fall)*2.4D*boost;}
        // Height steps by 0.5 with i mod 4, plus a 0.35 bob below.
        double twinLift=i%4*.5D;
        net.minecraft.world.phys.Vec3 position=focus.m_82520_(Math.cos(theta)*outward,
                1.1D+twinLift+Math.sin(age*.06D+i)*.35D,Math.sin(theta)*outward);
        // Before fall the tangent follows the orbit's turning direction; after it, the tangent
        // points radially outward.
        net.minecraft.world.phys.Vec3 tangent=age>fall?
                new net.minecraft.world.phys.Vec3(Math.cos(theta),0.0D,Math.sin(theta)):
                new net.minecraft.world.phys.Vec3(-Math.sin(theta)*side,0.0D,Math.cos(theta)*side);
        // Sizes run from 0.22 to 0.46 by i mod 9, and odd indices are silver.
        return new Ghost(position,tangent,.22D+(i%9)*.03D,i%2==1);
    }

    public record Ghost(net.minecraft.world.phys.Vec3 position, net.minecraft.world.phys.Vec3 tangent,
                        double size, boolean silver){}

    private SwordMotion(){}
}
