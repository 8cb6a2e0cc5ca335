/*
 * Renders the contacts list from the activity's items and supplies fast-scroll sections from its
 * sections list, not from the ArrayAdapter's own storage. Persons show their company under the
 * name and a filled or faded star for favorites; companies show a larger bold orange name with the
 * star hidden.
 */
package com.tellania.iperform.contacts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.tellania.iperform.R;

class ContactsAdapter extends ArrayAdapter implements SectionIndexer {

  final ContactsActivity activity;

  public ContactsAdapter(ContactsActivity activity, Context context, int resource) {
    super(context, resource);
    
    this.activity = activity;
  }
  
  public ContactItem getContact(int position) {
    return activity.items.get(position);
  }

  @Override
  public int getCount() {
    return activity.items.size();
  }

  @Override
  public Object getItem(int position) {
    return getContact(position);
  }

  @Override
  public int getPositionForSection(int sectionIndex) {
    // Each section stores the list position where it starts, so the fast-scroll index maps
    // straight to that row.
    return activity.sections.get(sectionIndex).position;
  }

  @Override
  public int getSectionForPosition(int position) {
    // Only a position that opens a section matches; any other row falls through and reports
    // section 0.
    for (int i = 0; i < activity.sections.size(); i++) {
      if (activity.sections.get(i).position == position) {
        return i;
      }
    }

    return 0;
  }

  @Override
  public Object[] getSections() {
    return activity.sections.toArray();
  }

  @Override
  public View getView(final int position, View listView, ViewGroup listGroup) {
    View view = listView;
    ContactItem contact = activity.items.get(position);

    // Rows are recycled, so every field below is set on each call for both kinds.
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.contact_list_layout, null);
    }

    ImageButton star = (ImageButton)view.findViewById(R.id.favoritesImage);
    TextView name = (TextView)view.findViewById(R.id.nameView);
    TextView company = (TextView)view.findViewById(R.id.companyView);
    
    name.setText(contact.toString());
    
    if (contact.kind == 'I') {
      if (contact.companyName != null && contact.companyName.length() > 0) {
        company.setText(contact.companyName);
      } else {
        company.setText("");
      }
    } else {
      company.setText("");
    }

    // The row tag holds the contact id and the star tag the row position, letting a star press be
    // traced back to its item.
    view.setTag(contact.id);
    star.setTag(position);
    star.setFocusable(false);
    star.invalidateDrawable(star.getBackground());

    // Styling is set in both branches because a recycled view may last have shown the other kind.
    if (contact.kind == 'C') {
      star.setBackgroundDrawable(null);
      star.setVisibility(View.INVISIBLE);
      name.setTypeface(Typeface.DEFAULT_BOLD);
      name.setTextSize(20.0f);
      name.setTextColor(activity.getResources().getColor(R.color.orange));
    } else {
      name.setTypeface(Typeface.DEFAULT, 0);
      name.setTextSize(18.0f);
      name.setTextColor(activity.getResources().getColor(R.color.custom_gray));
      star.setVisibility(View.VISIBLE);

      if (contact.favorite) {
        star.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.star));
      } else {
        star.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.star_fade));
      }
    }
    
    star.invalidate();
    star.refreshDrawableState();

    return view;
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
  }
}
