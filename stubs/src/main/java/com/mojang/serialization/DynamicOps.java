// Stand-in for DataFixerUpper's DynamicOps (not served here): how a codec reads one data format.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createString(String s);

    DataResult<String> getStringValue(T input);
    /** Stand-in simplification: a map's entries as a java.util.Map (the game uses MapLike). */
    DataResult<Map<T, T>> getMap(T input);
}
