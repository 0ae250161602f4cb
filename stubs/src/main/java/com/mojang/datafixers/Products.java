// Stand-in for DataFixerUpper's Products (not served here): the grouped fields of a record codec.
package com.mojang.datafixers;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.function.Function;

public final class Products {
    private Products() {}

    public record P1<O, A>(RecordCodecBuilder<O, A> a) {
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, Function<A, O> f) {
            return RecordCodecBuilder.build(List.of(a), v -> f.apply((A) v[0]));
        }
    }
}
