// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush): TypeAdapter, reading from the stand-in
// reader.
package com.google.gson.jpush;

public abstract class al<T> {

    public abstract T a(com.google.gson.jpush.c.a in);
}
