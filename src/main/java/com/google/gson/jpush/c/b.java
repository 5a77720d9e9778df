/*
 * Lets other classes switch a reader's cached state i without reaching into the reader. An h input
 * delegates to its own o(), while any other reader has its state remapped 13 to 9, 12 to 8 and 14
 * to 10. Any other state is refused with an IllegalStateException. The static block fills the four
 * message texts in z before the method can run.
 */
package com.google.gson.jpush.c;

import com.google.gson.jpush.a.a.h;
import com.google.gson.jpush.a.u;

final class b extends u {
    private static final String[] z;

    @Override
    public final void a(a in) {
        if (in instanceof h) {
            ((h) in).o();
        } else {
            // A zero i is not tested as is; the value to test comes from access$5600 instead, and
            // in this method only the remapping branches write in.i.
            int i = in.i;
            if (i == 0) {
                i = a.access$5600(in);
            }
            if (i == 13) {
                in.i = 9;
            } else if (i == 12) {
                in.i = 8;
            } else if (i == 14) {
                in.i = 10;
            } else {
                // The message interleaves z[3], z[0], z[2] and z[1] with the reader's f(),
                // access$5700, u() and q(), in that order.
                throw new IllegalStateException(new StringBuilder(z[3]).append(in.f()).append(z[0]).append(a.access$5700(in)).append(z[2]).append(in.u()).append(z[1]).append(in.q()).toString());
            }
        }
    }

    // Decodes the obfuscated message texts.
    static {
        String[] strings = new String[4];
        String encoded = "";
        // step starts at -1, so the first text takes the default branch into slot 0; each later
        // branch stores its text and advances slot and step, and case 2 stores slot 3 and ends the
        // loop.
        int step = -1;
        int slot = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int index = 0;
            int flag;
            if (len <= 1) {
                flag = 0;
            } else {
                flag = 1;
            }
            while (true) {
                if (flag == 0) {
                    char c = chars[index];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 5;
                            break;
                        case 1:
                            key = 87;
                            break;
                        case 2:
                            key = 32;
                            break;
                        case 3:
                            key = 97;
                            break;
                        default:
                            key = 89;
                            break;
                    }
                    chars[index] = (char) (c ^ key);
                    index++;
                    flag = 1;
                } else if (len <= index) {
                    String value = new String(chars).intern();
                    switch (step) {
                        case 0:
                            strings[slot] = value;
                            encoded = "";
                            slot = 2;
                            step = 1;
                            continue decode;
                        case 1:
                            strings[slot] = value;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            strings[slot] = value;
                            break decode;
                        default:
                            strings[slot] = value;
                            encoded = "";
                            slot = 1;
                            step = 0;
                            continue decode;
                    }
                } else {
                    flag = 0;
                }
            }
        }
        z = strings;
    }
}
