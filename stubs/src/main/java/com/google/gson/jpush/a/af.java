// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush.a): Primitives, delegating to the served
// gson's.
package com.google.gson.jpush.a;

import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

public class af {

    public static boolean a(Type type) {
        return Primitives.isPrimitive(type);
    }
}
