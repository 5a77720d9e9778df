package com.priratra.xiangmei.eat.tagview;

/**
 * A tag handed to OnTagClickListener and OnTagDeleteListener.
 */
public class Tag {}
