// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush.c): JsonReader. It holds no JSON stream:
// only the peeked state is kept, and what would read the stream is unsupported.
package com.google.gson.jpush.c;

public class a {
    int i;

    static int access$5600(a in) {
        throw new UnsupportedOperationException();
    }

    static int access$5700(a in) {
        throw new UnsupportedOperationException();
    }

    String f() {
        throw new UnsupportedOperationException();
    }

    int u() {
        throw new UnsupportedOperationException();
    }

    String q() {
        throw new UnsupportedOperationException();
    }
}
