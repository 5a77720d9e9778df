// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush.a.a): ReflectiveTypeAdapterFactory.BoundField.
// Whether the field is read is not kept: nothing asks.
package com.google.gson.jpush.a.a;

import java.io.IOException;

abstract class t {
    final String g;
    final boolean h;

    protected t(String name, boolean serialized, boolean deserialized) {
        this.g = name;
        this.h = serialized;
    }

    abstract void a(com.google.gson.jpush.c.a reader, Object value) throws IOException, IllegalAccessException;

    abstract void a(com.google.gson.jpush.c.d writer, Object value) throws IOException, IllegalAccessException;

    abstract boolean a(Object value) throws IOException, IllegalAccessException;
}
