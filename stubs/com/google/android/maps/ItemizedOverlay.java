// Stand-in for Google Maps v1's marker overlay, which can't be had here: populate reads the items through
// size and createItem; nothing is drawn.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected static Drawable boundCenterBottom(Drawable marker) {
		marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(),
				marker.getIntrinsicWidth() / 2, 0);
		return marker;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}
}
