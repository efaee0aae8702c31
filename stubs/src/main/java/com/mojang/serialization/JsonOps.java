// Stand-in for com.mojang.serialization.JsonOps of DataFixerUpper: plain code written for this mod, not the original.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}
}
