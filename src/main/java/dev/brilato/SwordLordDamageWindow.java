/*
 * Counts hits in the 20 ticks ending at now, e.g. now=100 keeps 81..100, holding at most 256
 * timestamps.
 */
package dev.brilato;

import java.util.ArrayDeque;

public final class SwordLordDamageWindow {
    private final ArrayDeque<Long> hits = new ArrayDeque<>();

    public int record(long now) {
        while (!hits.isEmpty() && hits.peekFirst() <= now - 20L) hits.removeFirst();
        hits.addLast(now);
        while (hits.size() > 256) hits.removeFirst();
        return hits.size();
    }
}
