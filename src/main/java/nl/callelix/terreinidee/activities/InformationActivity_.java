/*
 * Builds the information detail screen. The information controller is injected before the base
 * onCreate runs. After inflation it binds the location name, title, date, image, description and
 * like views, sends taps on the location view to clickLocation() and taps on the like image to
 * likeInformation(), and runs the controller's hook before setupViews(). A menu is inflated, but
 * no item handler is defined for it.
 */
package nl.callelix.terreinidee.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.InformationController_;

public final class InformationActivity_
    extends InformationActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
    }

    private void init_(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the base creation code already has the controller.
        controller = InformationController_.getInstance_(this);
    }

    private void afterSetContentView_() {
        tvLocationName = ((TextView) findViewById(R.id.information_detail_location_name));
        tvName = ((TextView) findViewById(R.id.information_detail_name));
        tvDate = ((TextView) findViewById(R.id.information_detail_date));
        imageView = ((ImageView) findViewById(R.id.information_detail_image));
        tvDescription = ((TextView) findViewById(R.id.information_detail_description));
        // tvLikes and tvLikesAmount are looked up with the same id, so both fields refer to the
        // same TextView.
        tvLikes = ((TextView) findViewById(R.id.information_detail_likesamount));
        tvLikesAmount = ((TextView) findViewById(R.id.information_detail_likesamount));
        likeImage = ((ImageView) findViewById(R.id.information_detail_like_image));
        {
            View view = findViewById(R.id.information_detail_location);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        clickLocation();
                    }

                });
            }
        }
        {
            // The like image stored in likeImage above is the view that receives this click
            // handler.
            View view = findViewById(R.id.information_detail_like_image);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        likeInformation();
                    }

                });
            }
        }
        ((InformationController_) controller).afterSetContentView_();
        // Runs last, once every view and both listeners are bound.
        setupViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        // Item selection from this menu goes only through inherited handling.
        menuInflater.inflate(R.menu.menu_information, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
