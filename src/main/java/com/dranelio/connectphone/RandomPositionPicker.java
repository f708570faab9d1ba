/*
 * Hands out item positions from one static pool shared by all callers. The pool is refilled only
 * when empty, so sizes passed while points remain are ignored until clearPool empties it.
 */
package com.dranelio.connectphone;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class RandomPositionPicker {
	private static List pool = new ArrayList();

	/**
	 * 清空位置池。
	 */
	public static void clearPool() {
		pool.clear();
	}

	/**
	 * 获得随机位置：把区域分成3x3格，除中间格外每格取一个随机点，放在一个含有8个元素的位置池中；
	 * 每次从池中随机拿取一个点，并从池中删除。区域太小时返回null。
	 * 
	 * @param areaWidth
	 * @param areaHeight
	 * @param itemWidth
	 * @param itemHeight
	 * @return 0 X position, 1 Y position
	 */
	public static int[] pickRandomPosition(int areaWidth, int areaHeight,
			int itemWidth, int itemHeight) {
		int[] pair;

		if (pool.size() > 0) {
			if (pool.size() == 1) {
				pair = (int[]) pool.remove(0);
			} else {
				// nextInt(size - 1) yields 0 to size - 2, so the last pooled point is taken only
				// once it is alone.
				int remove = new Random().nextInt(pool.size() - 1);
				pair = (int[]) pool.remove(remove);
			}
		} else {
			// E.g. area 900x900, item 210x252: both spans are 300, x gets 0..89 and y 0..47, and
			// cell col 2 row 0 adds 600 to x. A 600-high area gives a span of 200 < 252, so
			// nothing is pooled and null is returned.
			int widthSpan = areaWidth / 3;
			int heightSpan = areaHeight / 3;

			if (widthSpan >= itemWidth && heightSpan >= itemHeight) {
				for (int col = 0; col < 3; ++col) {
					for (int row = 0; row < 3; ++row) {
						if (col != 1 || row != 1) {
							Random random = new Random();
							int x = widthSpan - itemWidth <= 0 ? 0
									: random.nextInt(widthSpan - itemWidth);
							int y = heightSpan - itemHeight <= 0 ? 0
									: random.nextInt(heightSpan - itemHeight);

							x += widthSpan * col;
							y += heightSpan * row;
							pair = new int[] { x, y };
							pool.add(pair);
						}
					}
				}
			}

			if (pool.size() > 0) {
				if (pool.size() == 1) {
					pair = (int[]) pool.remove(0);
				} else {
					int remove = new Random().nextInt(pool.size() - 1);
					pair = (int[]) pool.remove(remove);
				}
			} else {
				pair = null;
			}
		}

		return pair;
	}
}
