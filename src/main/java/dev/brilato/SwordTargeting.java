/*
 * Allows a hit only between two non-null, different ids.
 */
package dev.brilato;

import java.util.UUID;

public final class SwordTargeting {
    public static boolean canHit(UUID first,UUID second){
        return first!=null&&second!=null&&!first.equals(second);
    }

    private SwordTargeting(){}
}
