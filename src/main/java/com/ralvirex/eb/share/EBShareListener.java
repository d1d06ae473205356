package com.ralvirex.eb.share;

/**
 * What a share screen tells about its message rows.
 */
public interface EBShareListener {

	boolean isMessageSelectedAtIndex(int index);
}
