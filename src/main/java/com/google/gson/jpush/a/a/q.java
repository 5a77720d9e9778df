/*
 * Builds reflection-based adapters for class types: a(context, type) returns null for primitive
 * classes and otherwise passes s the constructor from a_3 and a map of bound fields. The map is
 * built by walking the class, then each generic superclass up to Object, and binding every
 * declared field not excluded in both directions. Each binding is an r whose constructor calls
 * access$5400, so adapters are looked up while the map is built. A name bound twice aborts the
 * build.
 */
package com.google.gson.jpush.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements com.google.gson.jpush.am {
    private static final String z;
    final com.google.gson.jpush.a.f a_3;
    private final com.google.gson.jpush.a.s c;
    private final com.google.gson.jpush.j b_3;

    public q(com.google.gson.jpush.a.f constructorConstructor, com.google.gson.jpush.j fieldNamingPolicy, com.google.gson.jpush.a.s excluder) {
        this.a_3 = constructorConstructor;
        this.b_3 = fieldNamingPolicy;
        this.c = excluder;
    }

    // Prefers the adapter named by the field's annotation; otherwise asks the context for one.
    static com.google.gson.jpush.al access$5400(q factory, com.google.gson.jpush.k context, Field field, com.google.gson.jpush.b.a fieldType) {
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al adapter;
        if (annotation != null) {
            // g.a works from the annotation, the constructor source a_3 and the context; a null
            // from it falls through to the context lookup below instead of failing.
            adapter = g.a(factory.a_3, context, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        adapter = context.a(fieldType);
        return adapter;
    }

    /**
     * Returns the field's names in order, and index 0 is the only one the caller lets serialize.
     * When annotation c is present the policy is never consulted, and an empty alternates array
     * leaves just the primary name.
     */
    private List<String> a(Field f) {
        com.google.gson.jpush.j policy = this.b_3;
        com.google.gson.jpush.annotations.c annotation = f.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> fieldNames = new LinkedList();
        if (annotation == null) {
            fieldNames.add(policy.a(f));
        } else {
            fieldNames.add(annotation.a());
            String[] alternates = annotation.b();
            int count = alternates.length;
            int index = 0;
            while (index < count) {
                fieldNames.add(alternates[index]);
                index += 1;
            }
        }
        return fieldNames;
    }

    /**
     * Keys keep discovery order, with subclass fields before superclass fields. Interfaces, and
     * Object itself, yield an empty map because no field is visited for them.
     */
    private Map<String, t> a(com.google.gson.jpush.k context, com.google.gson.jpush.b.a<?> type, Class<?> raw) {
        Map<String, t> result = new LinkedHashMap();
        if (!raw.isInterface()) {
            // Captured once so the duplicate-name message names the requested type, even though
            // type is reassigned for each superclass.
            Type declaredType = type.b();
            Class<?> current = raw;
            while (current != Object.class) {
                for (Field field : current.getDeclaredFields()) {
                    boolean serialize = a(field, true);
                    boolean deserialize = a(field, false);
                    if (serialize || deserialize) {
                        field.setAccessible(true);
                        // Uses the token of the level being walked, not the original one, together
                        // with the declaring class.
                        Type fieldType = com.google.gson.jpush.a.b.a(type.b(), current, field.getGenericType());
                        List<String> fieldNames = a(field);
                        t previous = null;
                        int cnt = 0;
                        while (cnt < fieldNames.size()) {
                            String name = fieldNames.get(cnt);
                            // only the primary name is used for serialization
                            if (cnt != 0) {
                                serialize = false;
                            }
                            com.google.gson.jpush.b.a fieldToken = com.google.gson.jpush.b.a.a(fieldType);
                            // The last argument becomes r.e, which r checks before writing a null
                            // it has read. Alternate names keep the deserialize flag, so they only
                            // take part in reading.
                            r boundField = new r(this, name, serialize, deserialize, context, field, fieldToken, com.google.gson.jpush.a.af.a((Type) fieldToken.a()));
                            t replaced = result.put(name, boundField);
                            // put returns the entry a name displaced; only the first displaced
                            // entry is kept, and every name is still inserted before the throw.
                            if (previous == null) {
                                previous = replaced;
                            }
                            cnt++;
                        }
                        if (previous != null) {
                            throw new IllegalArgumentException(declaredType + z + previous.g);
                        }
                    }
                }
                // Builds the next level's token from the current token, the current class and its
                // generic superclass, so superclass fields are handled against it.
                type = com.google.gson.jpush.b.a.a(com.google.gson.jpush.a.b.a(type.b(), current, current.getGenericSuperclass()));
                current = type.a();
            }
        }
        return result;
    }

    private boolean a(Field f, boolean serialize) {
        com.google.gson.jpush.a.s excluder = this.c;
        // A direction is allowed only when the excluder rejects neither the field's declared class
        // nor the field itself.
        return (excluder.a(f.getType(), serialize) || excluder.a(f, serialize)) ? false : true;
    }

    @Override
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.b.a<T> type) {
        Class<? super T> raw = type.a();
        // False for primitive classes such as int.class, so they get null and no adapter from this
        // factory.
        if (Object.class.isAssignableFrom(raw)) {
            return new s(this.a_3.a(type), a(context, type, raw), (byte) 0);
        }
        return null;
    }

    // Decodes the obfuscated message text.
    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        int i = 0;
        if (len <= 1 || len > i) {
            do {
                while (true) {
                    char c = chars[i];
                    int flag;
                    switch (i % 5) {
                        case 0:
                            flag = 'L';
                            break;
                        case 1:
                            flag = '?';
                            break;
                        case 2:
                            flag = '[';
                            break;
                        case 3:
                            flag = 10;
                            break;
                        default:
                            flag = 5;
                            break;
                    }
                    chars[i] = (char) (c ^ flag);
                    i = i + 1;
                    if (len != 0) {
                        break;
                    }
                }
            } while (len > i);
        }
        // z is used only as the text between the type and the displaced entry's g in the
        // duplicate-name message.
        z = new String(chars).intern();
    }
}
