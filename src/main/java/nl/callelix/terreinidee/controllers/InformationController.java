/*
 * Drives the information list screen. getInformationlist and getInformationDetail ask
 * RemoteDatabase on a background thread, and the answers return through the InformationObserver
 * callbacks registered in the constructor. listInformation caches the list and pushes it to
 * informationListFragment, while detailInformation opens the details screen. The fragment
 * reference must be set before any request or response, since the response and error handling use
 * it.
 */
package nl.callelix.terreinidee.controllers;

import android.content.Context;
import android.util.Log;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.api.Scope;

import java.net.HttpURLConnection;
import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.activities.InformationActivity;
import nl.callelix.terreinidee.database.DatabaseInterface;
import nl.callelix.terreinidee.database.RemoteDatabase;
import nl.callelix.terreinidee.fragments.InformationListFragment;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Information;
import nl.callelix.terreinidee.observer.InformationObserver;
import nl.callelix.terreinidee.response.InformationDetailResponse;
import nl.callelix.terreinidee.response.InformationResponse;

@EBean(scope = Scope.Singleton)
public class InformationController implements InformationObserver{
	/* Reference to the information list fragment */
	private InformationListFragment informationListFragment;
	private InformationActivity informationActivity;

	/* List of information items */
	private List<Information> informationList;
	
	/* Database Interface to fetch data */
	private DatabaseInterface db;
	
	/* Constructor */
	public InformationController() {
		this.db = RemoteDatabase.getInstance();
		this.db.addInformationObserver(this);
	}
	
	//De reference naar de informatielijst wordt opgeslagen in de controller
	public void setInformationListFragment(InformationListFragment informationListFragment) {
		this.informationListFragment = informationListFragment;
	}
	
	//De reference naar de informatieactiviteit wordt opgeslagen in de controller
	public void setInformationActivity(InformationActivity informationActivity) {
		this.informationActivity = informationActivity;
	}

	@Background
	public void getInformationlist(){
		// Shows the cached list first, then requests a fresh one.
		if(informationList != null) {
			informationListFragment.updateList(informationList);
		}
		try {
			db.listInformation();
		} catch(Exception e) {
			handleError(informationListFragment.getSherlockActivity(), R.string.network_error);
		}
	}
	
	@Background
	public void getInformationDetail(long id){
		try {
			db.getInformation(id);
		} catch(Exception e) {
			// Closes the progress dialog before the error dialog is shown.
			informationListFragment.dismissProgressDialog();
			handleError(informationListFragment.getSherlockActivity(), R.string.network_error);
		}
	}

	@Override
	public void listInformation(InformationResponse resp) {
		// Only code 200 replaces the cache and refreshes the fragment; other codes are logged and
		// the previous list stays shown. The status is read without a null check.
		if(resp.getStatus().getCode() == HttpURLConnection.HTTP_OK) {
			//Response is ok
			informationList = resp.getBody();
			this.informationListFragment.updateList(informationList);
		} else {
			//Handle error, bad response
			Log.d("INFORMATION", resp.getStatus().getCode().toString() + " " + resp.getStatus().getType());
		}
	}
	
	/**
	 * Opens the details without checking whether the fragment UI is still active.
	 */
	@Override
	public void detailInformation(InformationDetailResponse resp) {
		//Toon de details van het informatie-item
		informationListFragment.performDetailsIntent(resp.getBody());		
	}
	
	/**
	 * Marked to run on the UI thread; the background methods reach it through the posting
	 * override.
	 */
	@UiThread
	void handleError(Context ctx, int strInt) {
		Utilities.makeDialog(ctx, strInt);			
	}
}
