/*
 * A String ArrayAdapter that starts empty and draws items with ArrayAdapter's default view,
 * inflating the given resource and setting each string as its text.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public class PersonInfoVpList2Adapter extends ArrayAdapter<String> {

    public PersonInfoVpList2Adapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
