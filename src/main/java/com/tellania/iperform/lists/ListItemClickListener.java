/*
 * On a tap, opens ListEditActivity with the tapped ListItem, passed as a Serializable extra, and
 * the list type copied from this activity's own launching intent.
 */
package com.tellania.iperform.lists;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListsActivity activity;

    ListItemClickListener(ListsActivity listsActivity)
    {
        activity = listsActivity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ListItem item = (ListItem)activity.items.get(position);
        Intent intent = new Intent(activity.self, ListEditActivity.class);
        intent.putExtra("item", item);
        // The launching intent must carry extras. Bundle.getInt returns 0 when the "id" key is
        // absent.
        int type = activity.getIntent().getExtras().getInt("id");
        intent.putExtra("type", type);
        activity.self.startActivity(intent);
    }
}
