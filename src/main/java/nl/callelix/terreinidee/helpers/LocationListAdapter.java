/*
 * ArrayAdapter that fills a recycled or newly inflated row with a location's name and a detail
 * line.
 */
package nl.callelix.terreinidee.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.model.Location;

/**
 * Rows of the location list: the name, then area size and availability.
 */
public class LocationListAdapter extends ArrayAdapter<Location> {
    private final int rowLayout;

    public LocationListAdapter(Context context, int rowLayout, List<Location> locations) {
        super(context, rowLayout, locations);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(rowLayout, parent, false);
        }
        // The detail line is the area size, then " - ", then the availability's name. For example,
        // an area size of 120 with availability Free shows "120 - Free".
        Location location = getItem(position);
        ((TextView) row.findViewById(R.id.location_list_row_name)).setText(location.getName());
        ((TextView) row.findViewById(R.id.location_list_row_details)).setText(
                location.getArea_size() + " - " + location.getAvailability().getName());
        return row;
    }
}
