/*
 * FragmentStatePagerAdapter that builds a new ImageSliderFragment_ whenever a position is asked
 * for, passing it the Images at that position as the serializable "image" argument.
 */
package nl.callelix.terreinidee.helpers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import nl.callelix.terreinidee.fragments.ImageSliderFragment_;
import nl.callelix.terreinidee.model.Images;

/**
 * One ImageSliderFragment page for each image, in list order.
 */
public class ImageSlidePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * getCount follows this list's size, so the page count changes only when the list does.
     */
    private final List<Images> images;

    public ImageSlidePagerAdapter(FragmentManager fm, List<Images> images) {
        super(fm);
        this.images = images;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = new ImageSliderFragment_();
        Bundle args = new Bundle();
        // The Images object is stored in the Bundle with putSerializable under the key "image",
        // which requires it to be Serializable.
        args.putSerializable("image", images.get(position));
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return images.size();
    }
}
