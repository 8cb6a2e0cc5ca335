/*
 * Opens the detail screen for a tapped row of the contacts list, choosing the screen by the
 * contact's kind.
 */
package com.tellania.iperform.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tellania.iperform.companies.CompanyDetailActivity;

class ContactClickListener implements AdapterView.OnItemClickListener {

  final ContactsActivity activity;

  ContactClickListener(ContactsActivity activity) {
    this.activity = activity;
  }

  public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    final Intent intent;
      
    ContactItem contact = activity.items.get(position);
    
    // Only kind 'I' goes to the person detail screen; every other kind, such as 'C', is treated as
    // a company and its id is passed as companyID.
    if (contact.kind == 'I') {
      intent = new Intent(activity.self, ContactDetailActivity.class);
      intent.putExtra("contactID", contact.id);
    } else {
      intent = new Intent(activity.self, CompanyDetailActivity.class);
      intent.putExtra("companyID", contact.id);
    }
    
    activity.self.startActivity(intent);
  }
}
