/*
 * Holds a soft reference together with an int size, with no methods of its own.
 */
package com.dranelio.messenger.view;

import java.lang.ref.SoftReference;

/**
 * @remarks 用于描述带大小的引用
 *
 */
class SizedSoftRefThird
{
	int size;

	SoftReference ref;
}
