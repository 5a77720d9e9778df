// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush.a.a): JsonAdapterAnnotationTypeAdapterFactory.
// The stand-in annotation names no adapter, so there is none to make.
package com.google.gson.jpush.a.a;

final class g {

    static com.google.gson.jpush.al<?> a(com.google.gson.jpush.a.f constructorConstructor, com.google.gson.jpush.k gson,
                                          com.google.gson.jpush.b.a<?> type, com.google.gson.jpush.annotations.b annotation) {
        throw new UnsupportedOperationException();
    }
}
