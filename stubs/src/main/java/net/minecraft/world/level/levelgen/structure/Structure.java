// Stand-in for net.minecraft.world.level.levelgen.structure.Structure of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

// A kind of structure placed in the world: finds where it starts in a chunk and lays out its pieces.
public abstract class Structure {
    protected final StructureSettings f_226555_;

    protected Structure(StructureSettings settings) {
        this.f_226555_ = settings;
    }

    // simpleCodec: a codec whose only data is the structure's settings, decoded into the structure by the factory.
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return Codec.unit(StructureSettings::new).xmap(factory, structure -> structure.f_226555_);
    }

    // type
    public abstract StructureType<?> m_213658_();

    // findGenerationPoint
    protected abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    // generate: the structure's start in the given chunk, or INVALID_START when it has no piece there.
    public StructureStart m_226596_(ChunkGenerator generator, RandomState randomState, ChunkPos chunkPos, int references,
                                    LevelHeightAccessor heightAccessor) {
        Optional<GenerationStub> stub = m_214086_(new GenerationContext(generator, randomState, chunkPos, heightAccessor));
        if (stub.isPresent()) {
            StructurePiecesBuilder builder = new StructurePiecesBuilder();
            stub.get().f_226676_().accept(builder);
            StructureStart start = new StructureStart(this, chunkPos, references, builder.m_192780_());
            if (start.m_73603_()) return start;
        }
        return StructureStart.f_73561_;
    }

    // Settings read from the structure's worldgen JSON (biomes, step, spawn overrides, terrain adaptation): the
    // stand-in's flat world has one biome and no terrain adaptation, so nothing of them is kept.
    public static final class StructureSettings {
        public StructureSettings() {
        }
    }

    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, ChunkPos f_226628_,
                                    LevelHeightAccessor f_226629_) {
    }

    public record GenerationStub(BlockPos f_226675_, Consumer<StructurePiecesBuilder> f_226676_) {
    }
}
