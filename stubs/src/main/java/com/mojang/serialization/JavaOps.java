// Stand-in for DataFixerUpper's JavaOps (not served here): data as plain Java maps and strings, e.g. parsed JSON.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public final class JavaOps implements DynamicOps<Object> {
    public static final JavaOps INSTANCE = new JavaOps();

    private JavaOps() {}

    @Override public Object createString(String s) { return s; }
    @Override public DataResult<String> getStringValue(Object in) { return in instanceof String s ? DataResult.success(s) : DataResult.error(() -> "Not a string: " + in); }
    @Override public DataResult<Map<Object, Object>> getMap(Object in) {
        return in instanceof Map<?, ?> m ? DataResult.success(new LinkedHashMap<>(m)) : DataResult.error(() -> "Not a map: " + in);
    }
}
