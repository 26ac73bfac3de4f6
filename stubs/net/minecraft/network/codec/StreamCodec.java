package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

// Stand-in for Minecraft's StreamCodec: writes a value to a buffer and reads it back.
public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /**
     * Takes a BiConsumer and Function where the game's takes StreamEncoder and StreamDecoder.
     */
    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(buf, value);
            }
        };
    }

    /**
     * Only three- and four-field composites exist here; the game's StreamCodec has other sizes
     * too.
     */
    interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    // Fields are written and read in the order given.
    static <B, V, T1, T2, T3> StreamCodec<B, V> composite(
            StreamCodec<? super B, T1> c1, Function<V, T1> g1,
            StreamCodec<? super B, T2> c2, Function<V, T2> g2,
            StreamCodec<? super B, T3> c3, Function<V, T3> g3,
            Function3<T1, T2, T3, V> constructor) {
        return of((buf, v) -> {
            c1.encode(buf, g1.apply(v));
            c2.encode(buf, g2.apply(v));
            c3.encode(buf, g3.apply(v));
        }, buf -> {
            T1 a = c1.decode(buf);
            T2 b = c2.decode(buf);
            return constructor.apply(a, b, c3.decode(buf));
        });
    }

    static <B, V, T1, T2, T3, T4> StreamCodec<B, V> composite(
            StreamCodec<? super B, T1> c1, Function<V, T1> g1,
            StreamCodec<? super B, T2> c2, Function<V, T2> g2,
            StreamCodec<? super B, T3> c3, Function<V, T3> g3,
            StreamCodec<? super B, T4> c4, Function<V, T4> g4,
            Function4<T1, T2, T3, T4, V> constructor) {
        return of((buf, v) -> {
            c1.encode(buf, g1.apply(v));
            c2.encode(buf, g2.apply(v));
            c3.encode(buf, g3.apply(v));
            c4.encode(buf, g4.apply(v));
        }, buf -> {
            T1 a = c1.decode(buf);
            T2 b = c2.decode(buf);
            T3 c = c3.decode(buf);
            return constructor.apply(a, b, c, c4.decode(buf));
        });
    }
}
