/*
 * Keeps only int arrays and cannot read them back, unlike Minecraft's CompoundTag.
 */
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

// Stand-in for Minecraft's CompoundTag: named int arrays, printed as SNBT.
public class CompoundTag {
    private final Map<String, int[]> intArrays = new LinkedHashMap<>();

    public void putIntArray(String key, int[] value) {
        intArrays.put(key, value.clone());
    }

    @Override
    public String toString() {
        return intArrays.entrySet().stream()
                .map(e -> "\"" + e.getKey() + "\":[I;" + Arrays.stream(e.getValue())
                        .mapToObj(String::valueOf).collect(Collectors.joining(",")) + "]")
                .collect(Collectors.joining(",", "{", "}"));
    }
}
