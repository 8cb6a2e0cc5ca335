/*
 * Adapts the owning ListsActivity's items list to list rows. Count and item lookups read
 * activity.items on every call rather than the list passed to the constructor, and each row shows
 * the item's text, indented when indent is nonzero.
 */
package com.tellania.iperform.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tellania.iperform.R;

import java.util.List;

class ListItemAdapter extends ArrayAdapter
{
    final ListsActivity activity;

    public ListItemAdapter(ListsActivity listsActivity, Context context, int resource, List list)
    {
        super(context, resource, list);
        this.activity = listsActivity;
    }

    public ListItem getListItem(int position)
    {
        ListItem item = null;

        // Positions at or past the end yield null. getView then returns the new or recycled row
        // without changing its text.
        if (position < getCount())
            item = (ListItem)activity.items.get(position);

        return item;
    }

    @Override
    public int getCount()
    {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getListItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        ListItem item = getListItem(position);
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_row_layout, null);
        }
        else
        {
            view = convertView;
        }

        if (item != null)
        {
            TextView textView = (TextView)view.findViewById(R.id.listText);
            // Indent acts as a flag: 0 gives no left padding, and any other value gives the same
            // fixed 48-pixel padding.
            if (item.indent == 0)
                textView.setPadding(0, 0, 0, 0);
            else
                textView.setPadding(48, 0, 0, 0);
            textView.setText(item.text);
        }

        return view;
    }
}
