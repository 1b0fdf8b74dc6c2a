/*
 * Subclass of ImageSliderFragment that inflates fragment_image_slide_page when the parent supplies
 * no view. Once the view exists, it looks up the preview ImageView and then calls setup(). The
 * order matters: contentView_ must be stored in onCreateView before findViewById can find
 * anything, and preview is assigned before setup() runs.
 */
package nl.callelix.terreinidee.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.callelix.terreinidee.R;

public final class ImageSliderFragment_
    extends ImageSliderFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // preview must be set before setup() runs on the next line.
        preview = ((ImageView) findViewById(R.id.idea_detail_image_slide_imageview));
        setup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_image_slide_page, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int viewId) {
        // Returns null until onCreateView has stored a view.
        return ((contentView_ == null)?null:contentView_.findViewById(viewId));
    }

}
