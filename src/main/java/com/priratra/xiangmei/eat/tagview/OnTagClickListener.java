/*
 * Callback that receives a clicked Tag together with its position.
 */
package com.priratra.xiangmei.eat.tagview;

public interface OnTagClickListener {

   void onTagClick(Tag tag, int position);
}
