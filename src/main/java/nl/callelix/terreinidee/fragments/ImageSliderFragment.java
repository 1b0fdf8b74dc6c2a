/*
 * Shows one image on a page. After the views exist, it picks a square preview size from the screen
 * density and reads an Images object from the "image" argument. It then asks ImageLoader to load
 * into the ImageView a server URL built from the image id and that size. Nothing loads when the
 * fragment has no arguments.
 */
package nl.callelix.terreinidee.fragments;

import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.database.RemoteDatabase;
import nl.callelix.terreinidee.model.Images;

@EFragment(R.layout.fragment_image_slide_page)
public class ImageSliderFragment extends Fragment {

    @ViewById(R.id.idea_detail_image_slide_imageview)
    ImageView preview;
    /**
     * Set only from the arguments in setup, and null until then.
     */
    Images image;

    /**
     * Zero until setDensityValues runs; setup calls it first, so the size limits and the URL use
     * the density values rather than zero.
     */
    private int preview_width = 0;
    private int preview_height = 0;

    @AfterViews
    void setup()
    {
        // get the device density and set the width and height of the preview image.
        setDensityValues();

        // load the image passed in the arguments
        if (getArguments() != null) {

            image = (Images)getArguments().getSerializable("image");


            preview.setMaxHeight(preview_height);
            preview.setMaxWidth(preview_width);

            // CENTER_CROP scales the image to cover the whole view and crops whatever overflows,
            // so a picture whose shape differs from the square box is trimmed instead of
            // letterboxed.
            preview.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The URL ends with the image id and the density's preview width and height, e.g. id 7
            // at high density gives ".../image/7/200/200".
            ImageLoader.getInstance().displayImage(
                    RemoteDatabase.getServer() + "/image/" + image.getId() + "/" + preview_width + "/" + preview_height, preview);
        }

    }

    /**
     * Width and height are always set to the same value, so every request is square. Any density
     * that is not listed, such as DENSITY_TV, falls through to the default of 375.
     */
    private void setDensityValues() {
        switch (getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                preview_height = 125;
                preview_width = 125;
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                preview_height = 150;
                preview_width = 150;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                preview_height = 200;
                preview_width = 200;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                preview_height = 225;
                preview_width = 225;
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                preview_height = 800;
                preview_width = 800;
                break;

            case DisplayMetrics.DENSITY_XXXHIGH:
                preview_height = 1200;
                preview_width = 1200;
                break;

            default:
                preview_height = 375;
                preview_width = 375;
                break;
        }
    }
}
