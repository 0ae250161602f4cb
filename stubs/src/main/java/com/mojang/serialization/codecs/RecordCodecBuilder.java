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
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) { this.getter = getter; this.codec = codec; }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) { return builder.apply(new Instance<>()).codec; }

    /** Joins fields: decodes each, then builds O from the values; encodes each field from O's getters. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return new RecordCodecBuilder<>(o -> o, new MapCodec<O>() {
            public <T> DataResult<O> decode(DynamicOps<T> ops, Map<T, T> in) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> r = fields.get(i).codec.decode(ops, in);
                    if (r.isError()) return (DataResult<O>) r;
                    values[i] = r.getOrThrow();
                }
                return DataResult.success(constructor.apply(values));
            }
            public <T> DataResult<Map<T, T>> encode(O value, DynamicOps<T> ops, Map<T, T> out) {
                DataResult<Map<T, T>> r = DataResult.success(out);
                for (RecordCodecBuilder f : fields) r = r.flatMap(m -> f.codec.encode(f.getter.apply(value), ops, m));
                return r;
            }
        });
    }

    public static final class Instance<O> {
        public <A> Products.P1<O, A> group(RecordCodecBuilder<O, A> a) { return new Products.P1<>(a); }
    }
}
