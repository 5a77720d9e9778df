// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush): Gson. Its adapters would read the
// stand-in reader, which holds no JSON stream, so it has none to give.
package com.google.gson.jpush;

public class k {

    public <T> al<T> a(com.google.gson.jpush.b.a<T> type) {
        throw new UnsupportedOperationException();
    }
}
