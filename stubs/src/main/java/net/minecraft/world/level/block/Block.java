// Stand-in for net.minecraft.world.level.block.Block of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultBlockState;
    @Nullable private String descriptionId;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.m_61101_(Block::m_49966_, BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    /** box: a shape given in sixteenths of a block. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { }

    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    protected final void m_49959_(BlockState state) { this.defaultBlockState = state; }

    public final BlockState m_49966_() { return defaultBlockState; }

    @Nullable public BlockState m_5573_(BlockPlaceContext context) { return m_49966_(); }

    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) { }

    /**
     * playerWillDestroy does nothing in this stub, while the game's Block spawns the break
     * particles, angers nearby piglins for blocks they guard and sends a block-destroy game event.
     */
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) { }

    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) { }

    @Override public Item m_5456_() { return Item.f_41373_.getOrDefault(this, Items.f_41852_); }

    public String m_7705_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
            descriptionId = id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    /** Forge (IForgeBlock): the light a state gives off at a position. */
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) { return state.m_60791_(); }

    @Override public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
