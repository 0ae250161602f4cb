// Stand-in for DataFixerUpper's RecordCodecBuilder (not served here): one field of a record codec,
// and the builder that joins the fields into a codec.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;

    private RecordCodecBuilder(MapCodec<F> codec) { this.codec = codec; }

    /**
     * The getter is dropped here, since this stub only decodes; DataFixerUpper keeps it to encode
     * the field from an O.
     */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(codec); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return builder.apply(new Instance<>()).codec; }

    /** Joins fields: decodes each, then builds O from the values. */
    @SuppressWarnings("unchecked")
    public static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return new RecordCodecBuilder<>(new MapCodec<O>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<T, T> in) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = fields.get(i).codec.decode(ops, in);
                    if (r.isError()) return (DataResult<O>) r;
                    values[i] = r.getOrThrow();
                }
                return DataResult.success(constructor.apply(values));
            }
        });
    }

    public static final class Instance<O> {
        public <A> Products.P1<O, A> group(RecordCodecBuilder<O, A> a) { return new Products.P1<>(a); }
    }
}
