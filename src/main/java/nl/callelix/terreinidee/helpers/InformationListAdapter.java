/*
 * ArrayAdapter that fills a recycled or newly inflated row with an information item's name and its
 * creation date.
 */
package nl.callelix.terreinidee.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.model.Information;

/**
 * Rows of the information list: the name and the date it was posted.
 */
public class InformationListAdapter extends ArrayAdapter<Information> {
    private final int rowLayout;

    public InformationListAdapter(Context context, int rowLayout, List<Information> items) {
        super(context, rowLayout, items);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(rowLayout, parent, false);
        }
        // A new SimpleDateFormat is built for each row in the device locale. It prints day and
        // month as two digits, then the full year, then 24-hour hours and minutes.
        Information information = getItem(position);
        ((TextView) row.findViewById(R.id.information_list_row_name)).setText(information.getName());
        ((TextView) row.findViewById(R.id.information_list_row_date)).setText(
                new SimpleDateFormat("dd-MM-y HH:mm", Locale.getDefault()).format(information.getCreatedAsDate()));
        return row;
    }
}
