/*
 * Map overlay that draws each added item with a marker anchored at its bottom center. Tapping an
 * item shows an alert with its title and snippet. Items live in a list that createItem and size
 * read back.
 */
package com.tellania.iperform.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class MarkerOverlay extends ItemizedOverlay {
	private ArrayList items = new ArrayList();
	
	 public void addItem(OverlayItem overlay)
	 {
		 // populate must follow each add so the overlay rebuilds its items through size and
		 // createItem; without it, the new item is not drawn.
		 items.add(overlay);
	    this.populate();
	 }
	 @Override
	 protected OverlayItem createItem(int i)
	 {
		 return (OverlayItem) items.get(i);
	 }
	 Context context;
	 
	 public MarkerOverlay(Drawable defaultMarker, Context context)
	 {
		   super(boundCenterBottom(defaultMarker));
		   this.context = context;
	 }
	 @Override
	 protected boolean onTap(int i)
	 {
	    OverlayItem item  = (OverlayItem) items.get(i);
	    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
	    dialog.setTitle(item.getTitle());
	    dialog.setMessage(item.getSnippet());
	    dialog.show();
	    return true;
	 }
	 @Override
	 public int size()
	 {
		 return items.size();
	 }
}
