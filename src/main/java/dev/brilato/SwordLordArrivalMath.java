/*
 * Arrival is blocked during the cooldown, at the loaded-lord cap, or near another lord; a pending
 * arrival expires once now reaches its expiry time.
 */
package dev.brilato;

public final class SwordLordArrivalMath {
    public static boolean blocked(long now, long nextArrival, int loaded, int maxLoaded, boolean nearby) {
        return now < nextArrival || loaded >= maxLoaded || nearby;
    }

    public static boolean expired(long now, long expiresAt) {
        return now >= expiresAt;
    }

    private SwordLordArrivalMath() {
    }
}
