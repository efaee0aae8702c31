/*
 * Returns true only for an empty cell at y 0–2 that lies outside |column| ≤ 17 or outside along
 * 0–3.
 */
package dev.brilato;

public final class CathedralFoundation {
    public static boolean fill(int column, int along, int y, String content) {
        return content == null && y >= 0 && y <= 2 && (Math.abs(column) > 17 || along < 0 || along > 3);
    }

    private CathedralFoundation() {}
}
