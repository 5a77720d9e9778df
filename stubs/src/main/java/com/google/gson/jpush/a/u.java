// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush.a): JsonReaderInternalAccess.
package com.google.gson.jpush.a;

public abstract class u {

    public abstract void a(com.google.gson.jpush.c.a in);
}
