/*
 * Callback that receives a deleted Tag together with its position.
 */
package com.priratra.xiangmei.eat.tagview;

public interface OnTagDeleteListener {

    void onTagDeleted(Tag tag, int position);
}
