// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush): TypeAdapterFactory.
package com.google.gson.jpush;

public interface am {

    <T> al<T> a(k gson, com.google.gson.jpush.b.a<T> type);
}
