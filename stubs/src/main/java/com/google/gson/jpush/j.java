// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush): FieldNamingStrategy.
package com.google.gson.jpush;

import java.lang.reflect.Field;

public interface j {

    String a(Field f);
}
