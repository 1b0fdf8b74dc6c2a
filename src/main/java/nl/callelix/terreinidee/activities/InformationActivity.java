/*
 * Shows one information item passed in the launching intent under "information". The fields shown
 * are its name, creation date, an image loaded from the server, description, like count and
 * location name. onCreate stores the item and hands this activity to the injected
 * InformationController. The view-filling code that runs afterwards reads that stored item.
 * Tapping the like image adds a like to the item's local list for a logged-in user and updates the
 * count. Tapping the location only shows a not-implemented message.
 */
package nl.callelix.terreinidee.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.InformationController;
import nl.callelix.terreinidee.database.RemoteDatabase;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Information;
import nl.callelix.terreinidee.model.Like;

@EActivity(R.layout.activity_information)
@OptionsMenu(R.menu.menu_information)

public class InformationActivity extends SherlockFragmentActivity {

    @Bean
    InformationController controller;

    /**
     * Set only in onCreate from the intent extra; setupViews and likeInformation both read it.
     */
    private Information information;
    private ActionBar ab;
    
    @ViewById(R.id.information_detail_location_name)
    TextView tvLocationName;

    @ViewById(R.id.information_detail_name)
    TextView tvName;

    @ViewById(R.id.information_detail_date)
    TextView tvDate;

    @ViewById(R.id.information_detail_image)
    ImageView imageView;

    @ViewById(R.id.information_detail_description)
    TextView tvDescription;

    /**
     * Bound to the same view as tvLikesAmount; the code writes the count through tvLikesAmount.
     */
    @ViewById(R.id.information_detail_likesamount)
    TextView tvLikes;

    @ViewById(R.id.information_detail_likesamount)
    TextView tvLikesAmount;
    
    @ViewById(R.id.information_detail_like_image)
    ImageView likeImage;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
		
		// Only when the intent carries the item is it stored, the controller linked to this
		// activity, and the Up arrow enabled.
		if (getIntent().getExtras().get("information") != null){
			information = (Information) getIntent().getExtras().get("information");
			controller.setInformationActivity(this);
			ab = getSupportActionBar();
			ab.setDisplayHomeAsUpEnabled(true);
		}

	}

	@AfterViews void setupViews(){
		
	      // Set name
        tvName.setText(information.getName());

        // Date
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-y HH:mm", Locale.getDefault());
        // Same date format as on the idea screen: day-month-year hour:minute, with the year in
        // full.
        tvDate.setText(sdf.format(information.getCreatedAsDate()));

        // Image
        ImageLoader.getInstance().displayImage(RemoteDatabase.getServer() + "/image/" + information.getImage_id() + "/" + imageView.getWidth() + "/" + imageView.getHeight(), imageView);
        // Center-crop fills the whole view and cuts off whatever sticks out.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Description
        tvDescription.setText(information.getDescription());
        
        // Likes
        tvLikesAmount.setText(String.valueOf(information.getLikes().size()));

        // Location
        tvLocationName.setText(information.getLocation().getName());
	}
	@Click(R.id.information_detail_location)
	void clickLocation() {
		// Tapping the location shows a long toast with the not_implemented string.
		Toast.makeText(this, getResources().getString(R.string.not_implemented),Toast.LENGTH_LONG).show();
		
		return;
	}
	/**
	 * For a logged-in user, a like is added only when their parsed user id is not already among
	 * the item's likes. The like goes into the local list and the count text is updated from that
	 * list's size. Users who are not logged in get an error dialog instead.
	 */
	@Click(R.id.information_detail_like_image)
    void likeInformation() {

    	//Als de gebruiker is ingelogd
        if (Utilities.userisLogged(this)) {
            // Kijk of gebruiker deze al eerder geliked heeft
            List<Like> likes = information.getLikes();
            int user_id = Integer.parseInt(Utilities.getUserId(this));
            boolean liked = false;
            for (Like l : likes) {
                if (l.getUser_id().intValue() == user_id) {
                    liked = true;
                }
            }
            //Als de gebruiker deze information nog niet geliked heeft:
            if (!liked) {
                //Like de information
                Like like = new Like(Integer.parseInt(Utilities.getUserId(this)), information.getId());
                information.getLikes().add(like);
    			tvLikesAmount.setText(String.valueOf(information.getLikes().size()));
            }
        } else {
    		//Als gebruiker niet ingelogd is, zie error.
    		Utilities.makeDialog(this, R.string.error_not_logged_in);
    	}
    }
}
