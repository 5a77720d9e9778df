// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush.a.a): JsonTreeReader. It holds no tree.
package com.google.gson.jpush.a.a;

public class h extends com.google.gson.jpush.c.a {

    public void o() {
        throw new UnsupportedOperationException();
    }
}
