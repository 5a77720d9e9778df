package com.google.gson.jpush.a.a;

import java.io.IOException;
import java.lang.reflect.Field;

final class r extends t {
    final q f;
    final Field c;
    final com.google.gson.jpush.b.a d;
    final com.google.gson.jpush.k b;
    final boolean e;
    final com.google.gson.jpush.al<?> a;

    r(q factory, String name, boolean serialized, boolean deserialized, com.google.gson.jpush.k gson, Field field, com.google.gson.jpush.b.a fieldType, boolean primitive) {
        super(name, serialized, deserialized);
        this.f = factory;
        this.b = gson;
        this.c = field;
        this.d = fieldType;
        this.e = primitive;
        this.a = q.access$5400(factory, gson, field, fieldType);
    }

    @Override
    final void a(com.google.gson.jpush.c.a reader, Object object) throws IllegalAccessException {
        Object fieldValue = this.a.a(reader);
        // a null read never overwrites a primitive field
        if (fieldValue != null || !this.e) {
            this.c.set(object, fieldValue);
        }
    }

    @Override
    final void a(com.google.gson.jpush.c.d writer, Object value) throws IOException, IllegalAccessException {
        Object fieldValue = this.c.get(value);
        new y(this.b, this.a, this.d.b()).a(writer, fieldValue);
    }

    @Override
    public final boolean a(Object value) throws IllegalAccessException {
        return this.h && this.c.get(value) != value;
    }
}
