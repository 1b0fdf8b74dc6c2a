/*
 * ArrayAdapter that fills one row per idea, reusing recycled rows where the ListView offers them.
 * Each row gets the idea's texts, and its first image is loaded as a thumbnail through Universal
 * Image Loader from the server's image URL.
 */
package nl.callelix.terreinidee.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.database.RemoteDatabase;
import nl.callelix.terreinidee.model.Idea;

/**
 * Rows of the idea list: title, location, likes, comments and the first image as thumbnail.
 */
public class IdeaListAdapter extends ArrayAdapter<Idea> {
    /**
     * The layout used for every row, inflated only when the ListView has no row to recycle.
     */
    private final int rowLayout;

    public IdeaListAdapter(Context context, int rowLayout, List<Idea> ideas) {
        super(context, rowLayout, ideas);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(rowLayout, parent, false);
        }
        Idea idea = getItem(position);
        ((TextView) row.findViewById(R.id.ideaListTitle)).setText(idea.getName());
        ((TextView) row.findViewById(R.id.ideaListLocation)).setText(idea.getLocation().getName());
        ((TextView) row.findViewById(R.id.ideaListRating)).setText(String.valueOf(idea.getLikes_count()));
        ((TextView) row.findViewById(R.id.ideaListComments)).setText(String.valueOf(idea.getComments_count()));
        ImageView thumb = (ImageView) row.findViewById(R.id.ideaListImage);
        // Clearing first matters for recycled rows: without it, an idea with no images would keep
        // the previous idea's thumbnail.
        thumb.setImageDrawable(null);
        if (idea.getImages() != null && idea.getImages().size() > 0) {
            // Only the first image is used. For image id 42 the request goes to
            // RemoteDatabase.getServer() + "/image/42/240/180".
            ImageLoader.getInstance().displayImage(RemoteDatabase.getServer() + "/image/"
                    + idea.getImages().get(0).getId() + "/240/180", thumb);
        }
        return row;
    }
}
