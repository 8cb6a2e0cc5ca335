/*
 * Opens WardrobeDetailActivity for a tapped clothes-rack row. It passes the matching Headshot from
 * the fragment's pictures list as the serializable "image" extra. The row position indexes
 * pictures directly, so that list must still match the rows shown.
 */
package com.tellania.iperform.profile;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class ClothesRackItemClickListener implements AdapterView.OnItemClickListener {
    final ClothesRackFragment fragment;

    ClothesRackItemClickListener(ClothesRackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Intent intent = new Intent(fragment.self.getActivity(), WardrobeDetailActivity.class);
        intent.putExtra("image", (Serializable) fragment.pictures.get(position));
        fragment.self.startActivity(intent);
    }
}
