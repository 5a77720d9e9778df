/*
 * Single-method callback that receives a SwipeMenu instance to populate.
 */
package com.priratra.xiangmei.eat.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
