/*
 * Exposes the shared ImagePathStore path list as an ItemAdapter; indices past the end yield "".
 */
package com.dranelio.image.paths;

import com.dranelio.image.util.ItemAdapter;

final class PathAdapter extends ItemAdapter {
	@Override
	public int getCount() {
		return ImagePathStore.paths.size();
	}

	@Override
	public Object getItem(int index) {
		return index < ImagePathStore.paths.size() ? ImagePathStore
				.paths.get(index) : "";
	}
}
