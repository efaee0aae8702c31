package dev.brilato;

import java.util.HashMap;
import java.util.Map;

/**
 * Blueprint of the west cathedral, drawn in pattern cells two blocks across, two blocks along and two blocks
 * tall: "across" runs from -42 to 41 either side of the axis, "along" from 0 at the entrance to 149 at the apse,
 * the pattern row y = 3 is the floor. The remodeled interior adds the details drawn block by block: pews,
 * the chancel steps, the pulpit with its door and the portal.
 */
public final class CathedralDesign {
    private static final String WALL = "stone_bricks", FLOOR = "polished_diorite", ROOF = "quartz_block",
            PILLAR = "quartz_pillar", GLASS = "white_stained_glass", GOLD = "gold_block";

    public static int key(int across, int patternY, int along) {
        return ((across + 512) << 20) | ((patternY + 512) << 10) | (along + 512);
    }

    public static int patternAlong(int along) { return Math.floorDiv(along, 2); }

    public static int patternY(int y) { return Math.floorDiv(y + 4, 2); }

    // Blocks from the base to the top pattern row (127)
    public static int builtHeight() { return 252; }

    // Height above the base below which the blueprint has blocks
    public static int occupiedHeight(Map<Integer, String> blueprint) {
        int top = 0;
        for (int key : blueprint.keySet()) top = Math.max(top, ((key >> 10) & 1023) - 512);
        return 2 * top - 2;
    }

    // Distance of a pattern column from the axis, the same on both sides
    private static int side(int across) { return across < 0 ? -across - 1 : across; }

    private static int vault(int side) { return 50 + (int) Math.round(Math.sqrt(144 - side * side) * 1.4); }

    public static Map<Integer, String> create() {
        Map<Integer, String> blueprint = new HashMap<>();
        for (int along = 0; along < 150; along++) {
            for (int across = -42; across < 42; across++) {
                int side = side(across);
                boolean hall = side <= 28 && along >= 4 && along <= 141;
                boolean end = along <= 5 || along >= 140;
                boolean tower = side >= 20 && side <= 28 && along >= 4 && along <= 12;
                for (int y = -10; y < 128; y++) {
                    String block = null;
                    if (hall && y <= 2 && y >= -3) block = WALL;
                    else if (Math.abs(across) <= 17 && along >= 1 && along <= 3 && y <= along && y >= -3)
                        block = y == along ? "quartz_stairs[facing=south]" : WALL;
                    else if (hall && y == 3 && side <= 27) block = FLOOR;
                    else if (hall && end && y >= 4 && y <= (side <= 13 ? 60 - side : 30))
                        block = side * side + (y - 40) * (y - 40) <= 49 ? GLASS : WALL;
                    else if (tower && y >= 4 && y <= 56 && (side == 20 || side == 28 || along == 4 || along == 12 || y == 56))
                        block = WALL;
                    else if (hall && side == 28 && y >= 4 && y <= 30)
                        block = y >= 8 && y <= 24 && along >= 10 && along <= 130 && along % 12 >= 3 && along % 12 <= 8 ? GLASS : WALL;
                    else if (hall && (side == 12 || side == 26) && y >= 4 && y < 30 && along >= 29 && along <= 125 && along % 12 == 5) block = PILLAR;
                    else if (hall && side == 13 && y >= 30 && y <= 50)
                        block = y >= 36 && y <= 46 && along % 6 >= 3 ? GLASS : WALL;
                    else if (hall && side > 13 && y == 31) block = ROOF;
                    else if (hall && side <= 12 && y <= vault(side) && y >= Math.min(vault(side), side < 12 ? vault(side + 1) : 50))
                        block = ROOF;
                    else if (side <= 6 && along >= 110 && along <= 124 && (y == 4 || y == 5)) block = FLOOR;
                    else if (along == 123 && (across == 0 && y >= 6 && y <= 10 || Math.abs(across) <= 2 && y == 9)) block = GOLD;
                    if (block != null) blueprint.put(key(across, y, along), block);
                }
            }
        }
        return blueprint;
    }

    public static boolean pewRow(int along) { return along >= 60 && along <= 207 && along % 3 == 0; }

    public static boolean facadeColumn(int z, int along) { return along >= 8 && along <= 11 && side(Math.floorDiv(z, 2)) <= 3; }

    public static boolean remodeledColumn(int z, int along) {
        return facadeColumn(z, along) || side(Math.floorDiv(z, 2)) <= 6 && along >= 60 && along <= 235;
    }

    // Block at z across, y above the base and along from the entrance, given the blueprint's block there.
    public static String remodeledInterior(int z, int y, int along, String source) {
        int side = side(Math.floorDiv(z, 2));
        // Arched portal through the facade
        if (facadeColumn(z, along) && y >= 4 && y <= 18 + (3 - side) * 2) return null;
        if (y == 4 && Math.abs(z) <= 9 && Math.abs(z) >= 2 && pewRow(along)) return "oak_stairs[facing=north]";
        // Steps up to the chancel
        if (along >= 216 && along <= 219 && side <= 6 && y >= 4 && y <= along - 212)
            return y == along - 212 ? "quartz_stairs[facing=south]" : FLOOR;
        // Pulpit on the chancel: a railing with a double door on its north side
        if (along >= 228 && along <= 235 && z >= -2 && z <= 2) {
            if (z == -2 && along >= 234 && (y == 8 || y == 9))
                return "oak_door[facing=west,half=" + (y == 8 ? "lower" : "upper") + ",hinge=" + (along == 234 ? "right" : "left") + "]";
            if (y == 8 && (along == 228 || along == 235 || Math.abs(z) == 2)) return "oak_planks";
        }
        return source;
    }

    private CathedralDesign() {}
}
