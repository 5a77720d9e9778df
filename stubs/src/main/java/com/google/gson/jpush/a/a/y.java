// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush.a.a): TypeAdapterRuntimeTypeWrapper.
// Writing needs a JSON stream, which the stand-in writer does not hold.
package com.google.gson.jpush.a.a;

import java.io.IOException;
import java.lang.reflect.Type;

final class y<T> {

    y(com.google.gson.jpush.k context, com.google.gson.jpush.al<T> delegate, Type type) {
    }

    void a(com.google.gson.jpush.c.d out, T value) throws IOException {
        throw new UnsupportedOperationException();
    }
}
