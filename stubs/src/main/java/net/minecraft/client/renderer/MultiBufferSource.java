// Stand-in for net.minecraft.client.renderer.MultiBufferSource of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.LinkedHashMap;
import java.util.Map;

@FunctionalInterface
public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** immediate */
    static BufferSource m_109898_(BufferBuilder builder) { return new BufferSource(builder, new LinkedHashMap<>()); }

    /** One builder per render type; ending a batch draws (counts) what each type received. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders;

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixedBuffers) { this.builders = fixedBuffers; }

        @Override public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder builder = builders.computeIfAbsent(type, t -> new BufferBuilder(256));
            if (!builder.m_85732_()) builder.m_166779_(VertexFormat.Mode.QUADS, type.m_110508_());
            return builder;
        }

        /** endBatch */
        public void m_109911_() {
            for (Map.Entry<RenderType, BufferBuilder> entry : builders.entrySet())
                if (entry.getValue().m_85732_()) entry.getKey().draw(entry.getValue());
        }
    }
}
