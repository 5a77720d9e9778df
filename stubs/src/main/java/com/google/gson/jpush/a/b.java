// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush.a): $Gson$Types, delegating to the served
// gson's.
package com.google.gson.jpush.a;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public class b {

    public static Type a(Type context, Class<?> contextRawType, Type toResolve) {
        return $Gson$Types.resolve(context, contextRawType, toResolve);
    }
}
