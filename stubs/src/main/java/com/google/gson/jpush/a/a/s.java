// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush.a.a): ReflectiveTypeAdapterFactory.Adapter.
// Reading needs a JSON stream, which the stand-in reader does not hold.
package com.google.gson.jpush.a.a;

import com.google.gson.internal.ObjectConstructor;

import java.util.Map;

final class s<T> extends com.google.gson.jpush.al<T> {

    s(ObjectConstructor<T> constructor, Map<String, t> boundFields, byte unused) {
    }

    @Override
    public T a(com.google.gson.jpush.c.a in) {
        throw new UnsupportedOperationException();
    }
}
