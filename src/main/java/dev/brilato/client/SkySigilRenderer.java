/*
 * Draws a stack of seals that shrink and drop with depth, each layer also carrying up to six small
 * satellite seals, in colours chosen per kind through MagicCircleRenderer.
 * SkyRenderBudget.stride() is read for each layer, seal and ring, and returns one cached value per
 * tick, so as it grows whole layers, the inner ring, rune pairs, satellites and ring segments are
 * dropped. render ends with MagicCircleRenderer set to the kind's base colour.
 */
package dev.brilato.client;

import com.mojang.blaze3d.vertex.BufferBuilder;

import org.joml.Matrix4f;

// Draws a stacked sky sigil out of rings, polygons, rune strokes and points,
// thinning out detail according to SkyRenderBudget.
final class SkySigilRenderer {
	/**
	 * Three base layers plus stackCount clamped to 0..20, giving 3..23, so the divisors below are
	 * never zero.
	 */
	static int layers(int stackCount) {
		return 3 + Math.max(0, Math.min(20, stackCount));
	}

	/**
	 * Falls linearly from 1.0 at layer 0 to 0.4 at the last layer.
	 */
	static double radiusScale(int layer, int layers) {
		return 1.0 - 0.6 * layer / (layers - 1.0);
	}

	/**
	 * The last layer sits 22 units down plus 0.8 per layer beyond 8; with 13 layers it ends at
	 * -(22 + 4) = -26.
	 */
	static double drop(int layer, int layers) {
		return -(22.0 + Math.max(0, layers - 8) * 0.8) * layer / (layers - 1.0);
	}

	static void render(BufferBuilder builder, Matrix4f pose, double radius, double time, double alpha,
			int stackCount, int kind) {
		if (radius < 0.05 || alpha <= 0.0) {
			return;
		}
		int layerCount = layers(stackCount);
		int stride = SkyRenderBudget.stride();
		for (int layer = 0; layer < layerCount; layer++) {
			// The last layer is always drawn so the bottom of the stack survives any stride; with
			// stride 2 and 6 layers, layers 0, 2, 4 and 5 are drawn.
			if (layer % stride != 0 && layer != layerCount - 1) {
				continue;
			}
			double layerRadius = radius * radiusScale(layer, layerCount);
			// Even layers turn one way and odd layers the other, slightly faster, each offset by
			// 0.21 radians per layer.
			double angle = time * (layer % 2 == 0 ? 0.009 : -0.012) + layer * 0.21;
			Matrix4f layerPose = new Matrix4f(pose).translate(0.0F, (float) drop(layer, layerCount), 0.0F);
			color(kind, layer % 2 == 1);
			// Layer 0 gets only satellites, with no central seal.
			if (layer > 0) {
				seal(builder, layerPose, layerRadius, angle, alpha * 0.85, kind);
			}
			// Satellites appear on the top layer, on every layer of stacks of 8 or fewer, and
			// otherwise on every third layer.
			if (layer == 0 || layerCount <= 8 || layer % 3 == 0) {
				// Stepping by min(3, stride) gives six satellites at stride 1, three at stride 2
				// and two at stride 3 or more.
				for (int side = 0; side < 6; side += Math.min(3, stride)) {
					double satellite = angle + side * Math.PI / 3.0;
					// Each satellite sits at 0.9 of the layer radius and 1.1 above the layer
					// plane.
					Matrix4f circle = new Matrix4f(layerPose).translate(
							(float) (Math.cos(satellite) * layerRadius * 0.9), 1.1F,
							(float) (Math.sin(satellite) * layerRadius * 0.9));
					color(kind, (side + layer) % 2 == 0);
					seal(builder, circle, layerRadius * 0.085, -angle * 2.0 + side * 0.3, alpha, kind);
				}
			}
		}
		color(kind, false);
	}

	private static void color(int kind, boolean alternate) {
		if (kind == 3) {
			MagicCircleRenderer.color(alternate ? 0.96F : 0.78F, alternate ? 0.98F : 0.86F, 1.0F);
		} else if (kind == 1) {
			MagicCircleRenderer.color(alternate ? 0.78F : 0.34F, alternate ? 0.94F : 0.78F, 1.0F);
		} else if (kind == 2) {
			MagicCircleRenderer.color(alternate ? 0.96F : 1.0F, alternate ? 0.98F : 0.92F,
					alternate ? 1.0F : 0.58F);
		} else {
			MagicCircleRenderer.color(1.0F, alternate ? 0.92F : 0.78F, alternate ? 0.48F : 0.16F);
		}
	}

	private static void seal(BufferBuilder builder, Matrix4f pose, double radius, double angle, double alpha,
			int kind) {
		ring(builder, pose, radius, angle, alpha);
		// The second outer ring is drawn only at full detail.
		if (SkyRenderBudget.stride() == 1) {
			ring(builder, pose, radius * 0.93, -angle, alpha * 0.85);
		}
		ring(builder, pose, radius * 0.63, angle, alpha * 0.9);
		ring(builder, pose, radius * 0.24, -angle, alpha);
		MagicCircleRenderer.polygon(builder, pose, 6, 2, radius * 0.8, angle, alpha);
		MagicCircleRenderer.polygon(builder, pose, 6, 1, radius * 0.8, angle, alpha * 0.75);
		MagicCircleRenderer.polygon(builder, pose, 8, 3, radius * 0.44, -angle, alpha * 0.9);
		// Twelve rune crosses 30 degrees apart at 0.75 of the radius, thinned by the stride.
		for (int symbol = 0; symbol < 12; symbol += SkyRenderBudget.stride()) {
			double node = -angle + symbol * Math.PI / 6.0;
			double cx = Math.cos(node) * radius * 0.75;
			double cy = Math.sin(node) * radius * 0.75;
			double size = radius * 0.018;
			MagicCircleRenderer.runeStroke(builder, pose, cx, cy, node, -size, -size, size, size, alpha);
			MagicCircleRenderer.runeStroke(builder, pose, cx, cy, node, -size, size, size, -size, alpha);
		}
		for (int point = 0; point < 6; point++) {
			double node = angle + point * Math.PI / 3.0;
			point(builder, pose, radius * 0.12, node, alpha * 0.08, kind);
			point(builder, pose, radius * 0.52, node - 0.14, alpha * 0.17, kind);
			point(builder, pose, radius * 0.78, node, alpha * 0.03, kind);
			point(builder, pose, radius * 0.52, node + 0.14, alpha * 0.17, kind);
		}
	}

	private static void ring(BufferBuilder builder, Matrix4f pose, double radius, double angle, double alpha) {
		// 48 segments divided by the stride, at least 20: stride 1 gives 48, 2 gives 24, and 3 or
		// 4 give 20.
		int segments = Math.max(20, 48 / SkyRenderBudget.stride());
		for (int i = 0; i < segments; i++) {
			double first = angle + Math.PI * 2.0 * i / segments;
			double second = first + Math.PI * 2.0 / segments;
			MagicCircleRenderer.line(builder, pose, Math.cos(first) * radius, Math.sin(first) * radius,
					Math.cos(second) * radius, Math.sin(second) * radius, alpha);
		}
	}

	private static void point(BufferBuilder builder, Matrix4f pose, double radius, double angle, double alpha,
			int kind) {
		// Emits one vertex 0.015 above the seal plane with a colour fixed by kind, not the colour
		// set through color().
		builder.m_252986_(pose, (float) (Math.cos(angle) * radius), 0.015F, (float) (Math.sin(angle) * radius))
				.m_85950_(kind == 1 ? 0.62F : 1.0F, kind == 1 ? 0.88F : 0.92F,
						kind == 0 ? 0.4F : kind == 1 ? 1.0F : 0.72F, (float) alpha).m_5752_();
	}

	private SkySigilRenderer() {
	}
}
