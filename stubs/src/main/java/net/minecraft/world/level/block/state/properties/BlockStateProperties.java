// Stand-in for net.minecraft.world.level.block.state.properties.BlockStateProperties of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    public static final BooleanProperty f_61447_ = BooleanProperty.m_61465_("persistent");
    public static final BooleanProperty f_61448_ = BooleanProperty.m_61465_("powered");
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
    /**
     * Lists its six values in another order than the game, which uses Direction.values() (down,
     * up, north, south, west, east), so cycling this property steps differently.
     */
    public static final DirectionProperty f_61372_ = DirectionProperty.m_156003_("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.UP, Direction.DOWN);
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156003_("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    public static final EnumProperty<Half> f_61402_ = EnumProperty.m_61587_("half", Half.class);
    public static final EnumProperty<DoorHingeSide> f_61394_ = EnumProperty.m_61587_("hinge", DoorHingeSide.class);
    public static final EnumProperty<StairsShape> f_61398_ = EnumProperty.m_61587_("shape", StairsShape.class);
    public static final IntegerProperty f_61414_ = IntegerProperty.m_61631_("distance", 1, 7);
    public static final IntegerProperty f_61417_ = IntegerProperty.m_61631_("layers", 1, 8);
    public static final IntegerProperty f_61390_ = IntegerProperty.m_61631_("rotation", 0, 15);
}
