// Stand-in for net.minecraft.network.chat.Component of Minecraft 1.20.1: plain code written for this mod, not the original.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.Message;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/** Text: contents (literal or translatable), a style and siblings. getString() is the plain text in the current language. */
public interface Component extends Message, FormattedText {
    /** getStyle */
    Style m_7383_();

    /** getContents */
    ComponentContents m_214077_();

    /** getSiblings */
    List<Component> m_7360_();

    @Override default String getString() {
        StringBuilder out = new StringBuilder(m_214077_().resolvedText());
        for (Component sibling : m_7360_()) out.append(sibling.getString());
        return out.toString();
    }

    /** copy: contents, style and siblings (the siblings themselves are shared). */
    default MutableComponent m_6881_() {
        MutableComponent copy = MutableComponent.m_237204_(m_214077_()).m_6270_(m_7383_());
        for (Component sibling : m_7360_()) copy.m_7220_(sibling);
        return copy;
    }

    /** literal */
    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }

    /** translatable */
    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key, null, new Object[0])); }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, null, args)); }

    /** translatableWithFallback */
    static MutableComponent m_264568_(String key, String fallback, Object... args) {
        return MutableComponent.m_237204_(new TranslatableContents(key, fallback, args));
    }

    /** empty */
    static MutableComponent m_237119_() { return m_237113_(""); }

    /** JSON text form: {"text"} / {"translate","with"} with color, formats and "extra". */
    class Serializer {
        /** toJson */
        public static String m_130703_(Component component) { return tree(component).toString(); }

        /** fromJson: null for null or JSON null. */
        public static MutableComponent m_130701_(String json) {
            if (json == null) return null;
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : read(element);
        }

        private static JsonObject tree(Component component) {
            JsonObject json = new JsonObject();
            Style style = component.m_7383_();
            // Of the style, only the color and the five format flags are written here; the game
            // also writes insertion, clickEvent, hoverEvent and font.
            if (style.color != null) json.addProperty("color", style.color.m_126666_());
            if (style.bold != null) json.addProperty("bold", style.bold);
            if (style.italic != null) json.addProperty("italic", style.italic);
            if (style.underlined != null) json.addProperty("underlined", style.underlined);
            if (style.strikethrough != null) json.addProperty("strikethrough", style.strikethrough);
            if (style.obfuscated != null) json.addProperty("obfuscated", style.obfuscated);
            if (component.m_214077_() instanceof TranslatableContents contents) {
                json.addProperty("translate", contents.m_237508_());
                if (contents.m_264577_() != null) json.addProperty("fallback", contents.m_264577_());
                if (contents.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : contents.m_237523_())
                        with.add(arg instanceof Component c ? tree(c) : new JsonPrimitive(String.valueOf(arg)));
                    json.add("with", with);
                }
            } else {
                // Every contents that is not translatable is written as "text" with its resolved
                // text here, where the game writes keybind, score, selector and nbt contents under
                // keys of their own.
                json.addProperty("text", component.m_214077_().resolvedText());
            }
            if (!component.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.m_7360_()) extra.add(tree(sibling));
                json.add("extra", extra);
            }
            return json;
        }

        private static MutableComponent read(JsonElement element) {
            if (element.isJsonPrimitive()) return m_237113_(element.getAsString());
            if (element.isJsonArray()) {
                MutableComponent result = null;
                for (JsonElement part : element.getAsJsonArray()) {
                    MutableComponent next = read(part);
                    if (result == null) result = next;
                    else result.m_7220_(next);
                }
                return result == null ? m_237119_() : result;
            }
            JsonObject json = element.getAsJsonObject();
            MutableComponent result;
            if (json.has("translate")) {
                Object[] args = new Object[0];
                if (json.has("with")) {
                    JsonArray with = json.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement arg = with.get(i);
                        args[i] = arg.isJsonPrimitive() ? arg.getAsString() : read(arg);
                    }
                }
                String fallback = json.has("fallback") ? json.get("fallback").getAsString() : null;
                result = MutableComponent.m_237204_(new TranslatableContents(json.get("translate").getAsString(), fallback, args));
            } else {
                // An object with neither "translate" nor "text" reads as empty text here; the game
                // also reads keybind, score, selector and nbt objects, and rejects other objects.
                result = m_237113_(json.has("text") ? json.get("text").getAsString() : "");
            }
            // Only names of ChatFormatting colors count; a "#RRGGBB" color, which the game reads,
            // gives no color here.
            ChatFormatting color = json.has("color") ? ChatFormatting.m_126657_(json.get("color").getAsString()) : null;
            result.m_6270_(Style.of(color != null && color.m_126664_() ? color : null, flag(json, "bold"), flag(json, "italic"),
                    flag(json, "underlined"), flag(json, "strikethrough"), flag(json, "obfuscated")));
            if (json.has("extra")) for (JsonElement sibling : json.getAsJsonArray("extra")) result.m_7220_(read(sibling));
            return result;
        }

        private static Boolean flag(JsonObject json, String name) { return json.has(name) ? json.get(name).getAsBoolean() : null; }
    }
}
