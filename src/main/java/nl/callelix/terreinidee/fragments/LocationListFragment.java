/*
 * Lists locations. setup registers the fragment with the controller, requests the list and
 * installs an adapter, and updateList replaces the adapter's contents. A row tap shows a wait
 * dialog and opens LocationActivity_ straight away with the tapped Location as the "loc" extra,
 * without going through the controller. The map menu item leaves navigation to the controller.
 */
package nl.callelix.terreinidee.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;

import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.activities.LocationActivity_;
import nl.callelix.terreinidee.controllers.LocationController;
import nl.callelix.terreinidee.helpers.LocationListAdapter;
import nl.callelix.terreinidee.model.Location;

@EFragment(R.layout.fragment_locationlist)
@OptionsMenu(R.menu.menu_location_list)
public class LocationListFragment extends SherlockListFragment {
	
	

	private LocationListAdapter adapter;
	private List<Location> locationList;
	private ProgressDialog progressDialog;
    @Bean
    LocationController controller;

	EditText searchView;

	private SherlockFragmentActivity ctx;

	@AfterViews
	void setup()
	{
		ctx = getSherlockActivity();
		controller.setLocationListFragment(this);
		controller.getLocationlist();
		
		setEmptyText(getResources().getString(R.string.no_results));		
		
		locationList = new ArrayList<Location>();
		adapter = new LocationListAdapter(ctx, R.layout.locationlist_row, locationList);
		setListAdapter(adapter);		
	}
	
	
	@ItemClick
	public void listItemClicked(int pos)	{
		
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.show();
		
		// The position indexes the adapter, so it refers to the list most recently passed to
		// updateList.
		Location loc = adapter.getItem(pos);
		// Called directly; performItent dismisses the dialog that was shown just above.
		performItent(loc);
	}
	
	@UiThread
	public void updateList(List<Location> l)
	{
		adapter.clear();
		locationList = l;
		// Before Honeycomb (API 11) addAll is not available, so items are added one by one; both
		// paths give the same contents.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
			for(int i = 0; i < locationList.size(); i++)
			{
				adapter.add(locationList.get(i));
			}			
        }
        else
        {
        	adapter.addAll(locationList);        	
        }			 
        adapter.notifyDataSetChanged();
	}
	
	/**
	 * Public wrapper so code outside the fragment can reach its ListView.
	 */
	public ListView getList()
	{
		return getListView();
	}

	@UiThread
	public void performItent(Location loc) {
		dismissProgressDialog();
		
		Intent i = new Intent(ctx, LocationActivity_.class);
		i.putExtra("loc", loc);
		startActivity(i);
	}
	
	@OptionsItem(R.id.action_map)
    void locationMapClicked() {
    	controller.navigateToMap();
    }
	
	/**
	 * The guard keeps this harmless before any tap, while progressDialog is still null, and after
	 * the dialog has already closed.
	 */
	public void dismissProgressDialog()
	{
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
	/**
	 * True only while the fragment is attached to an activity and is neither detached nor being
	 * removed, so callers can skip UI work on a fragment that is going away.
	 */
	public boolean isFragmentUIActive() {
	    return isAdded() && !isDetached() && !isRemoving();
	}
	
}
