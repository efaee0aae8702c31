/*
 * Builds and renders Sword Lord names as prefixed keys. name packs a given name, a house and a
 * sequence number into one string of the form given~house#n. display turns such strings, single
 * keys or plain text into readable text through the CHINESE and WESTERN tables, which the static
 * block fills from parallel arrays. normalize folds two older keys and their plain-text forms onto
 * the two rare keys, which rare and the CHINESE table also honour.
 */
package dev.brilato;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Semantic, localizable names with deterministic, generation-safe styling. */
public final class SwordLordNames {
    /**
     * Every key the tables hold starts with this prefix, and localized tests for it.
     */
    private static final String PREFIX = "name.brilato.sword_lord.";
    private static final String[] MALE = {
        "baopu", "wangji", "xuanji", "jibai", "jingming", "changgeng",
        "qingya", "songjun", "taichu", "shouzhuo"
    };
    private static final String[] FEMALE = {
        "hanzhang", "suwen", "zhiwei", "xiange", "lingyi", "qingyin", "sushang",
        "shutong", "yunxiu", "weilan", "fushu", "qingyan", "ruoheng"
    };
    private static final String[] FOREIGN_MALE = {
        "foreign_aurelian", "foreign_cassian", "foreign_lucien", "foreign_leander",
        "foreign_valerian", "foreign_alaric"
    };
    private static final String[] FOREIGN_FEMALE = {
        "foreign_aurelie", "foreign_eleonore", "foreign_isolde",
        "foreign_livia", "foreign_seraphina", "foreign_theodora"
    };
    private static final String[] HOUSES = {
        "lin", "ye", "dongfang", "chen", "zhang", "shen", "gu", "lu",
        "xie", "su", "wen", "xiao", "pei", "wenren", "tantai", "murong"
    };
    /**
     * Each Chinese array is parallel by index to its key array above, so reordering or resizing
     * one without the other changes the mapped names.
     */
    private static final String[] MALE_ZH = {
        "抱朴", "忘机", "玄机", "既白", "景明", "长庚", "青崖", "松筠", "太初", "守拙"
    };
    private static final String[] FEMALE_ZH = {
        "含章", "素问", "知微", "弦歌", "令仪", "清音", "素商", "疏桐", "云岫", "微澜", "抚疏", "清晏", "若蘅"
    };
    private static final String[] HOUSE_ZH = {
        "林", "叶", "东方", "陈", "张", "沈", "顾", "陆", "谢", "苏", "温", "萧", "裴", "闻人", "澹台", "慕容"
    };
    /**
     * Male display names come first and female names after them, so the static block offsets
     * female lookups by FOREIGN_MALE.length.
     */
    private static final String[] FOREIGN_EN = {
        "Aurelian", "Cassian", "Lucien", "Leander", "Valerian", "Alaric",
        "Aurélie", "Éléonore", "Isolde", "Livia", "Seraphina", "Theodora"
    };
    private static final Map<String, String> CHINESE = new HashMap<>();
    private static final Map<String, String> WESTERN = new HashMap<>();

    static {
        for (int index = 0; index < MALE.length; index++) CHINESE.put(PREFIX + MALE[index], MALE_ZH[index]);
        for (int index = 0; index < FEMALE.length; index++) CHINESE.put(PREFIX + FEMALE[index], FEMALE_ZH[index]);
        for (int index = 0; index < HOUSES.length; index++) CHINESE.put(PREFIX + HOUSES[index], HOUSE_ZH[index]);
        // The older keys map to the same Chinese text as the rare keys that normalize replaces
        // them with.
        CHINESE.put(PREFIX + "qiu_chuji", "独孤"); CHINESE.put(PREFIX + "miejue", "李寒衣"); CHINESE.put(PREFIX + "dugu", "独孤"); CHINESE.put(PREFIX + "li_hanyi", "李寒衣");
        for (int index = 0; index < FOREIGN_MALE.length; index++) WESTERN.put(PREFIX + FOREIGN_MALE[index], FOREIGN_EN[index]);
        for (int index = 0; index < FOREIGN_FEMALE.length; index++) WESTERN.put(PREFIX + FOREIGN_FEMALE[index], FOREIGN_EN[FOREIGN_MALE.length + index]);
    }

    public static String normalize(String key) {
        if (key == null) return "";
        return switch (key) {
            case "name.brilato.sword_lord.qiu_chuji", "丘处机", "Qiu Chuji" -> PREFIX + "dugu";
            case "name.brilato.sword_lord.miejue", "灭绝师太", "Abbess Miejue" -> PREFIX + "li_hanyi";
            default -> key;
        };
    }

    /**
     * Only variation 1 counts as male.
     */
    public static boolean female(int variation) { return variation != 1; }

    /**
     * A null key throws here.
     */
    public static boolean localized(String key) { return key.startsWith(PREFIX); }

    public static boolean rare(String key) {
        String name = normalize(key);
        return name.equals(PREFIX + "dugu") || name.equals(PREFIX + "li_hanyi");
    }

    public static String rareName(boolean female) { return PREFIX + (female ? "li_hanyi" : "dugu"); }

    public static String name(boolean female, long seed) {
        // Negative seeds clamp to 0. Multiplying by 73, which shares no factor with 160 or 208,
        // permutes the slots, so each seed below maximum maps to a distinct given/house pair and
        // larger seeds repeat the cycle with a higher sequence. Example: male seed 5 gives slot
        // 365 % 160 = 45, given index 5, house index 4 and sequence 1.
        long stable = Math.max(0L, seed);
        String[] given = female ? FEMALE : MALE;
        int maximum = given.length * HOUSES.length;
        // The remainder is taken before multiplying, which keeps the product far below long
        // overflow.
        int slot = (int) (stable % maximum * 73L % maximum);
        String personal = given[slot % given.length];
        String house = HOUSES[slot / given.length];
        long sequence = stable / maximum + 1L;
        return PREFIX + personal + "~" + PREFIX + house + "#" + sequence;
    }

    public static String display(String value) {
        if (value == null || value.isEmpty()) return "";
        String sequence = "";
        int marker = value.indexOf('#');
        // The sequence after '#' is split off first.
        if (marker >= 0) { sequence = value.substring(marker + 1); value = value.substring(0, marker); }
        String[] parts = value.split("~", 2);
        // A two-part value renders the house, then the given name, with no separator, and drops
        // the sequence. Each part without a Chinese entry is shown as its raw key.
        if (parts.length == 2) {
            String house = chinese(parts[1]); String given = chinese(parts[0]);
            return (house == null ? parts[1] : house) + (given == null ? parts[0] : given);
        }
        String western = WESTERN.get(parts[0]);
        // Western names append the sequence after a space unless it is empty or "I". A value found
        // in no table is returned unchanged.
        if (western != null) return western + (sequence.isEmpty() || sequence.equals("I") ? "" : " " + sequence);
        String chinese = chinese(parts[0]);
        return chinese == null ? parts[0] : chinese;
    }

    public static String mageName(boolean female, long seed) {
        String[] names = female ? FOREIGN_FEMALE : FOREIGN_MALE;
        // Returns the English display text, not a key. floorMod keeps negative seeds in range.
        return WESTERN.get(PREFIX + names[(int) Math.floorMod(seed, names.length)]);
    }

    static boolean isWestern(String value) {
        // Accepts generated foreign keys, names matching the legacy pattern, or an exact display
        // name from FOREIGN_EN.
        return value.startsWith(PREFIX + "foreign_") || legacy(value) || Arrays.asList(FOREIGN_EN).contains(value);
    }
    static boolean isEnglishMageName(String value) {
        // Accepts Latin-script words joined by single spaces, apostrophes or hyphens, so accented
        // names such as Aurélie pass.
        return value.matches("[\\p{IsLatin}]+(?:[ '-][\\p{IsLatin}]+)*");
    }
    private static String chinese(String key) { return CHINESE.get(key); }
    public static boolean legacy(String value) {
        // Matches the whole string as one listed first name, a space, an ASCII-letter word and an
        // optional numeral or digit suffix.
        return value.matches("(?:Aurelian|Theodoric|Leofric|Cassian|Alaric|Osric|Belisarius|Valerian|Eadric|Odoacer|Gawain|Evander|Cyprian|Anselm|Iskander|Severin|Melisende|Eudoxia|Theophano|Aelia|Iseult|Eluned|Arianrhod|Sidonie|Eirlys|Elysande|Oriane|Maelis|Radegund|Althaea|Sibylla|Ysoria) [A-Za-z]+(?: [IVXLCDM0-9]+)?");
    }

    private SwordLordNames() {}
}
