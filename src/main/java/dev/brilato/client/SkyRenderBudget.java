/*
 * Computes, at most once per tick and level, how many large sky effects lie within 256 blocks of
 * the camera, and turns that count into the drawing stride SkySigilRenderer uses to skip layers,
 * rings, runes and ring segments. Repeated calls within a tick return the cached stride.
 */
package dev.brilato.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

// Per-tick level of detail for sky sigils: the more large effects near the
// camera, the larger the stride used when drawing them.
final class SkyRenderBudget {
	private static Object world;
	private static long tick = Long.MIN_VALUE;
	private static int stride = 1;

	/**
	 * Maps effect count to stride: 0-3 gives 1, 4-7 gives 2, 8-13 gives 3, and 14 or more gives 4.
	 */
	static int detailForCount(int effects) {
		return effects <= 3 ? 1 : effects <= 7 ? 2 : effects <= 13 ? 3 : 4;
	}

	static int stride() {
		Minecraft client = Minecraft.m_91087_();
		if (client.f_91073_ == null) {
			return 1;
		}
		// Cache key: the player's tick count, or the level's game time when there is no player.
		long frame = client.f_91074_ == null ? client.f_91073_.m_46467_() : client.f_91074_.f_19797_;
		// Recounts only when the level object or the tick changes.
		if (world != client.f_91073_ || tick != frame) {
			world = client.f_91073_;
			tick = frame;
			int effects = 0;
			Vec3 camera = client.f_91063_.m_109153_().m_90583_();
			for (BladeVisuals.Visual visual : BladeVisuals.ACTIVE.values()) {
				// Squared distance is compared with 256 squared, so only effects within 256 blocks
				// count.
				if (visual.kind == 1 && visual.origin.m_82557_(camera) < 256 * 256) {
					effects++;
				}
			}
			for (ElectricVisuals.Visual visual : ElectricVisuals.ACTIVE.values()) {
				if (visual.kind == 3 && visual.origin.m_82557_(camera) < 256 * 256) {
					effects++;
				}
			}
			for (SwordVisuals.Visual visual : SwordVisuals.ACTIVE.values()) {
				if (visual.kind == 1 && visual.origin.m_82557_(camera) < 256 * 256) {
					effects++;
				}
			}
			stride = detailForCount(effects + HierophantSky.nearby(camera)
					+ SnowVisuals.nearby(camera) + SevenStarVisuals.nearby(camera));
		}
		return stride;
	}

	private SkyRenderBudget() {
	}
}
