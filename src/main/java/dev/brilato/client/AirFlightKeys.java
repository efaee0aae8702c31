/*
 * Re-exports the FLIGHT mapping from ModKeyMappings as TOGGLE.
 */
package dev.brilato.client;

import net.minecraft.client.KeyMapping;

public final class AirFlightKeys {
    public static final KeyMapping TOGGLE = ModKeyMappings.FLIGHT;
}
