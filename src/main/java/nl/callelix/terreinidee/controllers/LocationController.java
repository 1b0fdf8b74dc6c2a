package nl.callelix.terreinidee.controllers;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.api.Scope;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.activities.LocationActivity;
import nl.callelix.terreinidee.activities.MainActivity;
import nl.callelix.terreinidee.database.DatabaseInterface;
import nl.callelix.terreinidee.database.RemoteDatabase;
import nl.callelix.terreinidee.fragments.LocationListFragment;
import nl.callelix.terreinidee.fragments.LocationMapFragment;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Idea;
import nl.callelix.terreinidee.model.Location;
import nl.callelix.terreinidee.observer.IdeaObserver;
import nl.callelix.terreinidee.observer.LocationObserver;
import nl.callelix.terreinidee.response.IdeaDetailResponse;
import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.LocationDetailResponse;
import nl.callelix.terreinidee.response.LocationListResponse;
import nl.callelix.terreinidee.response.PostResponse;

import retrofit.client.Response;

/**
 * Location controller: loads the locations for the list and the map, a location's details and
 * its popular ideas, and the idea picked on a location's screen. One shared instance observes the
 * locations and ideas of the RemoteDatabase; each screen hands itself in through a setter.
 */
@EBean(scope = Scope.Singleton)
public class LocationController implements LocationObserver, IdeaObserver {
	private LocationListFragment locationListFragment;
	private LocationMapFragment locationMapFragment;
	private LocationActivity locationActivity;

	/* The locations loaded so far, empty until the first list arrives */
	private List<Location> locations = new ArrayList<Location>();

	private DatabaseInterface db;

	/* Network calls */
	private static final int LOCATION_LIST = 0;
	private static final int LOCATION_DETAIL = 1;
	private static final int IDEA_DETAIL = 2;

	public LocationController(Context ctx) {
		db = RemoteDatabase.getInstance();
		db.addLocationObserver(this);
		db.addIdeaObserver(this);
	}

	public void setLocationListFragment(LocationListFragment locationListFragment) {
		this.locationListFragment = locationListFragment;
	}

	public void setLocationMapFragment(LocationMapFragment locationMapFragment) {
		this.locationMapFragment = locationMapFragment;
	}

	public void setLocationActivity(LocationActivity locationActivity) {
		this.locationActivity = locationActivity;
	}

	public List<Location> getLocations() {
		return locations;
	}

	/**
	 * Shows the locations loaded so far, then asks the database for a fresh list.
	 */
	@Background
	public void getLocationlist() {
		if (!locations.isEmpty()) {
			locationListFragment.updateList(locations);
		}
		try {
			db.listLocations();
		} catch (Exception e) {
			handleNetworkError(LOCATION_LIST);
		}
	}

	@Background
	public void getLocationDetail(Number id) {
		try {
			db.getLocation(id.longValue());
		} catch (Exception e) {
			handleNetworkError(LOCATION_DETAIL);
		}
	}

	/**
	 * Failing to load the popular ideas only leaves that part of the screen empty.
	 */
	@Background
	public void getPopularIdeas(Number id) {
		try {
			db.getIdeasForLocation(id.longValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Background
	public void getIdeaDetail(Number id) {
		try {
			db.getIdea(id.longValue());
		} catch (Exception e) {
			handleNetworkError(IDEA_DETAIL);
		}
	}

	/**
	 * Shows an error dialog on the screen that made the call, closing its progress dialog where it
	 * can.
	 */
	@UiThread
	void handleNetworkError(int networkCall) {
		if (networkCall == IDEA_DETAIL) {
			locationActivity.dismissProgressDialog();
			Utilities.makeDialog(locationActivity, R.string.network_error);
		} else if (networkCall == LOCATION_DETAIL) {
			Utilities.makeDialog(locationMapFragment.getSherlockActivity(), R.string.network_error);
		} else {
			Utilities.makeDialog(locationListFragment.getSherlockActivity(), R.string.network_error);
		}
	}

	public void navigateToMap() {
		((MainActivity) locationListFragment.getSherlockActivity()).setLocationMapFragment();
	}

	public void navigateToList() {
		((MainActivity) locationMapFragment.getSherlockActivity()).setLocationListFragment();
	}

	@Override
	public void updateLocationList(LocationListResponse response) {
		if (response.getStatus().getCode() == HttpURLConnection.HTTP_OK) {
			locations = response.getBody();
			if (locationListFragment != null && locationListFragment.isFragmentUIActive()) {
				locationListFragment.updateList(locations);
			}
		}
	}

	@Override
	public void intentLocationDetail(LocationDetailResponse response) {
		if (locationMapFragment != null && locationMapFragment.isFragmentUIActive()) {
			locationMapFragment.performItent(response.getBody());
		}
	}

	@Override
	public void updatePopularIdeas(IdeaListResponse response) {
		if (locationActivity != null) {
			locationActivity.addPopularIdeas(response.getBody());
		}
	}

	/**
	 * Opens the idea picked on the location screen, only while that screen is in front.
	 */
	@Override
	public void updateIdea(IdeaDetailResponse response) {
		if (locationActivity != null && LocationActivity.isActive) {
			showIdeaDetail(response.getBody());
		}
	}

	@UiThread
	void showIdeaDetail(Idea idea) {
		locationActivity.performIdeaDetailIntent(idea);
	}

	/**
	 * The remaining idea callbacks belong to the observer interface and have no effect here.
	 */
	@Override
	public void likeIdea(Response response) {
	}

	@Override
	public void deleteIdea(Response response) {
	}

	@Override
	public void editIdea(PostResponse response) {
	}

	@Override
	public void addIdea(PostResponse response) {
	}

	@Override
	public void addNewIdeaImage(PostResponse response, ImageView image, ProgressBar progressBar) {
	}

	@Override
	public void addEditIdeaImage(PostResponse response, ImageView image, ProgressBar progressBar) {
	}

	@Override
	public void updateIdeaList(IdeaListResponse response) {
	}
}
