// Stand-in for JPush's bundled copy of gson (com.google.gson.jpush.c): JsonWriter (only used as a type).
package com.google.gson.jpush.c;

public class d {
}
