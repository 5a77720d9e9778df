// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush.a): ConstructorConstructor, delegating to
// the served gson's.
package com.google.gson.jpush.a;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;

public class f {
    /**
     * Always built with no instance creators; gson's ConstructorConstructor gets those registered
     * on its builder.
     */
    private final ConstructorConstructor constructorConstructor =
            new ConstructorConstructor(Collections.<Type, InstanceCreator<?>>emptyMap());

    @SuppressWarnings("unchecked")
    public <T> ObjectConstructor<T> a(com.google.gson.jpush.b.a<T> type) {
        return constructorConstructor.get((TypeToken<T>) TypeToken.get(type.b()));
    }
}
