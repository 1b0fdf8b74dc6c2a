/*
 * Drives the account screens by sending login, registration, edit, logout and lookup requests to
 * the shared RemoteDatabase instance and getting their results through the AccountObserver,
 * IdeaObserver and CategoryObserver methods it overrides. Request methods run off the UI thread
 * and return nothing. The matching callback stores session values in shared preferences or
 * replaces a list, then finishes an activity or redraws part of the AccountFragment. The activity
 * and fragment references must be set through the setters before any request whose result or error
 * path uses them, and a 403 answer on session-bound calls clears the stored login data.
 */
package nl.callelix.terreinidee.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.api.Scope;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.activities.EditAccountActivity;
import nl.callelix.terreinidee.activities.LoginActivity;
import nl.callelix.terreinidee.activities.RegisterActivity;
import nl.callelix.terreinidee.database.DatabaseInterface;
import nl.callelix.terreinidee.database.RemoteDatabase;
import nl.callelix.terreinidee.fragments.AccountFragment;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Idea;
import nl.callelix.terreinidee.model.Location;
import nl.callelix.terreinidee.model.Notifications;
import nl.callelix.terreinidee.observer.AccountObserver;
import nl.callelix.terreinidee.observer.CategoryObserver;
import nl.callelix.terreinidee.observer.IdeaObserver;
import nl.callelix.terreinidee.response.CategoriesResponse;
import nl.callelix.terreinidee.response.EditUserResponse;
import nl.callelix.terreinidee.response.IdeaDetailResponse;
import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.LoginResponse;
import nl.callelix.terreinidee.response.LogoutResponse;
import nl.callelix.terreinidee.response.NotificationResponse;
import nl.callelix.terreinidee.response.PostResponse;
import nl.callelix.terreinidee.response.UserResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

@EBean(scope = Scope.Singleton)
public class AccountController implements AccountObserver, IdeaObserver, CategoryObserver {
	/** Reference to the database */
	private DatabaseInterface db = RemoteDatabase.getInstance();
	
	/** Reference to Loginactivity for callbacks */
	private LoginActivity loginActivity;
	/** Reference to RegisterActivity for callbacks */
	private RegisterActivity registerActivity;
	/** Reference to EditActivity for callbacks */
	private EditAccountActivity editAccountActivity;
	
	
	/** Reference to the main accountFragment */
	private AccountFragment accountFragment;
	
	/**
	 * Through AccountController_.getInstance_ this is the application context, so it is kept
	 * beyond any single activity and used to inflate rows and clear login data.
	 */
	private Context ctx;
	
	/** Reference to shared preferences */
	private SharedPreferences prefs;
		
	/** List of Ideas */
	private List<Idea> ideaList;

    /**
     * Drawn by viewNotifications; each notification response replaces it wholesale, and drawing
     * reverses it in place.
     */
    private List<Notifications> notificationList;
	
	/**
	 * Constructor that registers this controller as an observer of the database
	 * and initializes the lists.
	 * @param ctx
	 */
	public AccountController(Context ctx) {
		// Registers for all three observer kinds on the shared database, so account, idea and
		// category responses passed to observers reach this controller.
		db.addAccountObserver(this);
		db.addIdeaObserver(this);
		db.addCategoryObserver(this);
		this.ctx = ctx;
		// Initialize shared preferences
		prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		// Both lists start empty, so the view methods show their placeholder text until a response
		// or dummy entries fill them.
		ideaList = new ArrayList<Idea>();
		notificationList = new ArrayList<Notifications>();
	}

	/**
	 * Sets the LoginActivity
	 * @param activity
	 */
	public void setLoginActivity(LoginActivity activity) {
		loginActivity = activity;
	}
	
	/**
	 * Sets the AccountFragment
	 * @param fragment
	 */
	public void setAccountFragment(AccountFragment fragment) {
		this.accountFragment = fragment;
	}

    /* --- VIEW --- */

	@UiThread
    public void viewNotifications() {
        // Draws only while the fragment reports its UI active; the ideas request at the end runs
        // either way.
        if(accountFragment.isFragmentUIActive()){
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			ViewGroup parent = (ViewGroup) accountFragment.getSherlockActivity().findViewById(R.id.account_notification_container);
			// Clears earlier rows so a redraw doesn't stack duplicates.
			parent.removeAllViews();
            //reverse the list
            Collections.reverse(notificationList);
			// Collections.reverse above mutates notificationList itself, so rows appear in the
			// opposite order of the response, and a second draw of the same list flips it back.
			if(notificationList.size()>0){
				for(int i = 0;i<notificationList.size();i++){
                    final Notifications n = notificationList.get(i);
					View notificationview = inflater.inflate(R.layout.account_notification_row, null);
					ImageView icon = (ImageView)notificationview.findViewById(R.id.account_notification_row_icon);
					// Each row gets the new-comment icon whatever the notification is about.
					icon.setImageDrawable(accountFragment.getResources().getDrawable(R.drawable.ic_new_comment));
					TextView desc = (TextView)notificationview.findViewById(R.id.account_notification_row_description);
					desc.setText(n.getName());
					TextView time = (TextView)notificationview.findViewById(R.id.account_notification_row_time);
					// The time text stays unset for the zero timestamp; any other value goes
					// through getCreatedAsDate and shows as day-month-year hours:minutes in the
					// default locale.
					if(!n.getCreated().equals("0000-00-00 00:00:00")){
						SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-y HH:mm", Locale.getDefault());
			            time.setText(sdf.format(n.getCreatedAsDate()));
					}

                    // A click opens the linked idea: a direct idea id wins, otherwise the idea id
                    // is read from the attached comment, and with neither id the click does
                    // nothing.
                    notificationview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            //haal het idee van deze notificatie op
                            if (n.getIdea_id() != null) {
                                // get details of the idea attached to the notification
                                accountFragment.getIdeaDetails(n.getIdea_id().intValue());
                            } else if (n.getComment_id() != null) {
                                // get details of the idea attached to the notifications comment
                                accountFragment.getIdeaDetails((int)n.getComment().getIdea_id());
                            }

                        }
                    });
					parent.addView(notificationview);
					// Dividers go only between rows: with three notifications, lines follow
					// indices 0 and 1, giving two.
					if(i!=notificationList.size()-1){
						View line = new View(ctx);
						// A full-width view one pixel high, filled light gray, serves as the
						// divider.
						line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,1));
						line.setBackgroundColor(Color.LTGRAY);
						parent.addView(line);
					}
				}
			} else {
				// An empty list shows a padded placeholder message instead of rows.
				TextView emptyText = new TextView(accountFragment.getSherlockActivity());
				emptyText.setText(R.string.no_notifications);
				emptyText.setPadding(10, 10, 10, 10);
				parent.addView(emptyText);
			}
		}
		// Chains the ideas request after the notifications; on the AccountController_ singleton
		// this dispatches to its background override, and the result later redraws the ideas
		// section through getIdeasByUser.
		getIdeasByUserRequest();
    }
	
	
	/** Toont de zelf geplaatste ideeen */
	@UiThread
	public void viewMyIdeas() {
		// Same active check as viewNotifications, but ideaList is drawn in stored order without
		// reversing.
		if(accountFragment.isFragmentUIActive()){
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
			ViewGroup parent = (ViewGroup) accountFragment.getSherlockActivity().findViewById(R.id.account_my_ideas_container);
			parent.removeAllViews();
			if(ideaList.size()>0){
				for(int i = 0;i<ideaList.size();i++){
					final Idea idea = ideaList.get(i);
					
					View ideaView = inflater.inflate(R.layout.idealist_row, null);
					
					ImageView thumb = (ImageView)ideaView.findViewById(R.id.ideaListImage);
					// Only the first image becomes a thumbnail; for image id 7 the URL is server +
					// "/image/7/240/180". Ideas without images keep the layout's default view.
					if(idea.getImages().size()>0){
						ImageLoader.getInstance().displayImage(RemoteDatabase.getServer() + "/image/" + idea.getImages().get(0).getId() + "/240/180", thumb);
					}
					TextView title = (TextView)ideaView.findViewById(R.id.ideaListTitle);
					title.setText(idea.getName());
					title.setTextColor(Color.BLACK);
	
					TextView likes = (TextView)ideaView.findViewById(R.id.ideaListRating);
					// The boxed like and comment counts must be non-null, since toString is called
					// on them directly.
					likes.setText(idea.getLikes_count().toString());
					
					TextView comments = (TextView)ideaView.findViewById(R.id.ideaListComments);
					comments.setText(idea.getComments_count().toString());
					
					TextView location = (TextView)ideaView.findViewById(R.id.ideaListLocation);
					// Every idea must carry a location, as its name is read without a check.
					location.setText(idea.getLocation().getName());
					location.setTextColor(Color.LTGRAY);
					
					ideaView.setBackgroundResource(R.drawable.list_selector);
					
					ideaView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener captures this row's final idea, so the click still
							// opens the right idea after ideaList is replaced.
							accountFragment.getIdeaDetails(idea.getId().intValue());
						}
					});
					
					parent.addView(ideaView);
					// Dividers only between rows, as in viewNotifications.
					if(i!=ideaList.size()-1){
						View line = new View(ctx);
						line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,1));
						line.setBackgroundColor(Color.LTGRAY);
						parent.addView(line);
					}
				}
			} else {
				TextView emptyText = new TextView(accountFragment.getSherlockActivity());
				emptyText.setText(R.string.no_ideas_added);
				emptyText.setPadding(10, 10, 10, 10);
				parent.addView(emptyText);
			}
		}
	}

	/** Dummy data for the ideas */
	public void initDummyIdeas(){
		// Appends three fixed sample ideas; each call appends them again, and a later
		// getIdeasByUser response replaces the whole list.
		Idea idea1 = new Idea(1,"Reuzen Dambord","Het oh zo geweldige reuzen dambord!",24,5);
		idea1.setLocation(new Location("Oude Haven"));
		Idea idea2 = new Idea(2,"Reuzen Schaakbord","Het oh zo geweldige reuzen schaakbord!",24,5);
		idea2.setLocation(new Location("Oud Fabriekspand"));
		Idea idea3 = new Idea(3,"Voetbalveld","Het oh zo geweldige Voetbalveld!",24,5);
		idea3.setLocation(new Location("Hogeschoollaan"));
		
		
		ideaList.add(idea1);
		ideaList.add(idea2);
		ideaList.add(idea3);
	}

    /** Dummy data for the notifications */
    public void initDummyNotifications(){
        // Appends three sample notifications; a later notification response replaces the list.
        Notifications notification1 = new Notifications(2L,"Jan Jansen heeft gereageerd op je idee Reuzen Dambord");
        Notifications notification2 = new Notifications(1L,"Piet Pietersen heeft het Reuzen Dambord geliked");
        Notifications notification3 = new Notifications(3L,"Klaas Bakker heeft de beschrijving van het Reuzen Dambord geupdate");

        // The zero timestamp marks them as having no time, so their time field stays blank.
        notification1.setCreated("0000-00-00 00:00:00");
        notification2.setCreated("0000-00-00 00:00:00");
        notification3.setCreated("0000-00-00 00:00:00");
        notificationList.add(notification1);
        notificationList.add(notification2);
        notificationList.add(notification3);
    }



	/* ACCOUNT_FRAGMENT CONTROLS */

    /**
	 * Method for account creation.
	 * 
	 * @param email The new users email
	 * @param name The new users desired username
	 * @param pass The new users desired password
	 * @param wantsContact Whether the user wants to be contacted
	 */
	@Background
	public void registerUser(String email, String name, String pass, int wantsContact) {
		// Success arrives at the registerUser(LoginResponse) callback; only RetrofitError is
		// handled here.
		try {
			db.registerUser(email, name, pass, wantsContact);
		} catch (RetrofitError e) {
			registerActivity.dismissProgressDialog();
			// HTTP 409 Conflict shows the mail-in-use message; any other failure, including one
			// with no response at all, shows the generic network error.
			if(e.getResponse() != null && e.getResponse().getStatus() == HttpURLConnection.HTTP_CONFLICT) {
				handleError(registerActivity, R.string.error_register_mail_in_use);
			} else {
				handleError(registerActivity, R.string.network_error);
			}
		}
	}
	
	/**
	 * Method for account editing.
	 * 
	 * @param email The users desired email
	 * @param name The users desired username
	 * @param pass The new users desired password, empty to keep the current one
	 * @param wantsContact Whether the user wants to be contacted
	 */
	@Background
	public void doEditUser(String email, String name, String pass, int wantsContact) {
		try {
			// An empty password selects the overload that sends none, keeping the current one; the
			// stored hash, or "0" when none is stored, goes with the request.
			if(pass.equals("")) {
				db.editUser(email, name, wantsContact, prefs.getString("hash", "0"));
			} else {
				db.editUser(email, name, pass, wantsContact, prefs.getString("hash", "0"));
			}
		} catch (RetrofitError e) {
			editAccountActivity.dismissProgressDialog();
			// A 403 clears the stored login data, and the network error dialog is shown in every
			// failure case.
			if(e.getResponse() != null && e.getResponse().getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
				Utilities.clearLoginData(ctx);
			}
			handleError(editAccountActivity, R.string.network_error);
		}
	}
	
	/**
	 * Runs on the UI thread because the background request methods call it from their catch
	 * blocks, and dialogs must be built there.
	 */
	@UiThread
	void handleError(Context ctx, int string_id){
		Utilities.makeDialog(ctx, string_id);
	}
	
	/**
	 * Method for user authentication
	 * 
	 * @param username The users username
	 * @param password The users password
	 */
	@Background
	public void loginUser(String username, String password) {
		try {
			// Success arrives at loggedinSuccesfull; every failure, network errors included, shows
			// the login-failed message.
			db.authenticateUser(username, password);
		} catch (RetrofitError e) {
			loginActivity.dismissProgressDialog();
			handleError(loginActivity, R.string.login_failed);
		}
	}
	
	
	
	/**
	 * Stores the login data after a successful login and closes the LoginActivity
	 */
	@Override
	public void loggedinSuccesfull(LoginResponse response) {
		loginActivity.dismissProgressDialog();
		// Stores user id, hash and creation time with one synchronous commit each; later requests
		// send this hash to identify the session.
		prefs.edit().putString("user_id", response.getBody().getUser_id().toString()).commit();
		prefs.edit().putString("hash", response.getBody().getHash()).commit();
		prefs.edit().putString("created", response.getBody().getCreated()).commit();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("status", "Ok");
		// Result code 1 with status "Ok" tells the calling screen the login succeeded.
		loginActivity.setResult(1, returnIntent);
		loginActivity.finish();
	}
	
	/**
	 * Passes the loaded user information to the AccountFragment for editing
	 */
	@Override
	public void getUserInformation(UserResponse response) {
		// Hands the loaded user to the fragment, which opens the edit screen with it.
		accountFragment.performEditIntent(response.getBody());
	}
	
	@Background
	public void getUser() {
		try {
			// Result arrives at getUserInformation; on failure only the progress dialog is
			// dismissed, with no error shown.
			db.getUser(prefs.getString("hash", "0"));
		} catch (RetrofitError e) {
			accountFragment.dismissProgressDialog();
		}
	}
	
	/**
	 * Stores the login data after a successful registration and closes the RegisterActivity
	 */
	@Override
	public void registerUser(LoginResponse response) {
		// Same storage and result as loggedinSuccesfull, so a new account is logged in at once.
		registerActivity.dismissProgressDialog();
		prefs.edit().putString("user_id", response.getBody().getUser_id().toString()).commit();
		prefs.edit().putString("hash", response.getBody().getHash()).commit();
		prefs.edit().putString("created", response.getBody().getCreated()).commit();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("status", "Ok");
		registerActivity.setResult(1, returnIntent);
		registerActivity.finish();
	}
	
	/** 
	 * Sets the registerActivity
	 * @param activity
	 */
	public void setRegisterActivity(RegisterActivity activity) {
		this.registerActivity = activity;
	}
	
	/**
	 * Must be set before doEditUser, whose callback and error path both use it.
	 */
	public void setEditActivity(EditAccountActivity activity) {
		this.editAccountActivity = activity;
	}
	
	/** Logout the user */
	@Background
	public void logout() {
		try {
			// Success arrives at logoutUser. On a 403 local data is cleared and the fragment shown
			// as logged out just as on success; other errors change nothing.
			db.logoutUser(prefs.getString("hash", "0"));
		} catch (RetrofitError e) {
			if(e.getResponse() != null && e.getResponse().getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
				Utilities.clearLoginData(ctx);
				accountFragment.performLogout();
			}
		}
	}
	
	/**
	 * Clears the login data and lets the AccountFragment show the user is logged out
	 */
    @Override
    public void logoutUser(LogoutResponse response) {
    	// Login data is cleared before the fragment is told, so its logout handling finds no
    	// stored session.
    	Utilities.clearLoginData(ctx);
    	accountFragment.performLogout();
    }

	/**
	 * Receive the EditUserResponse when the user edits his account
	 */
	@Override
	public void editUser(EditUserResponse response) {
		// Closes the edit screen once the response arrives; the response body is not read.
		editAccountActivity.dismissProgressDialog();
		editAccountActivity.finish();
	}
	
	@Override
	public void getIdeasByUser(IdeaListResponse response) {
		// Replaces the list with the response body and redraws; on AccountController_ viewMyIdeas
		// is posted to the UI thread.
		ideaList = response.getBody();
		viewMyIdeas();
	}
	
	/**
	 * Request to the Database to retrieve the logged in users Ideas
	 */
	@Background
	public void getIdeasByUserRequest() {
		try {
			// Result arrives at getIdeasByUser. A 403 clears login data and logs the fragment out;
			// other errors are ignored.
			db.getIdeasByUser(prefs.getString("hash", "0"));
		} catch (RetrofitError e) {
			if(e.getResponse() != null && e.getResponse().getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
				Utilities.clearLoginData(ctx);
				accountFragment.performLogout();
			}
		}	
	}
	
	@Background 
	public void getNotificationsRequest() {
		try {
			// Result arrives at getNotifications. A 403 clears stored login data without calling
			// performLogout.
			db.getNotificationsByUser(prefs.getString("hash", "0"));
		} catch (RetrofitError e) {
			if(e.getResponse() != null && e.getResponse().getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
				Utilities.clearLoginData(ctx);
			}
		}
	}
	
	@Override
	public void getNotifications(NotificationResponse response) {
		// Drawing the new list also sets off the ideas request at the end of viewNotifications.
		notificationList = response.getBody();
		viewNotifications();
	}	

	@Background
	public void getCategoriesForNewIdea() {
		try {
			// Catches any Exception, not only RetrofitError, and shows the network error over the
			// fragment's activity; the result arrives at newIdeaCategories.
			db.getCategoriesForNewIdea();
		} catch(Exception e) {
			handleError(accountFragment.getActivity(), R.string.network_error);
		}
	}

	@Background
	public void getIdeaDetail(int id) {
		try {
			// Result arrives at updateIdea; failures of any kind show the network error.
			db.getIdea(id);
		} catch(Exception e) {
			handleError(accountFragment.getActivity(), R.string.network_error);
		}
	}

	/* IDEAFRAGMENT CONTROLS */

	@Override
	public void listCategories(CategoriesResponse response) {

	}
	
	@Override
	public void newIdeaCategories(CategoriesResponse response) {
		// The raw cast needs the body list to be an ArrayList; it is handed on to the new-idea
		// screen.
		accountFragment.performNewIdeaIntent((ArrayList) response.getBody());
	}
	
	/**
	 * Updates the clicked idea for the user
	 */
	@Override
	public void updateIdea(IdeaDetailResponse response) {
		// A detail response that arrives while the fragment UI is inactive is dropped, so no
		// screen opens.
		if(accountFragment.isFragmentUIActive()) {
			accountFragment.performDetailsIntent(response.getBody());
		}
	}

	@Override
	public void addIdea(final PostResponse postResponse) {
	}
	
	@Override
	public void addNewIdeaImage(PostResponse resp, ImageView thumb, ProgressBar pb) {
	}

	@Override
	public void likeIdea(Response response) {
	}
	
	@Override
	public void deleteIdea(Response response) {
	}
	
	@Override
	public void editIdeaCategories(CategoriesResponse response) {
		
	}
	
	@Override
	public void addEditIdeaImage(PostResponse response, ImageView thumb, ProgressBar pb) {
		
	}



	@Override
	public void editIdea(PostResponse response) {
		
	}
	
	

	@Override
	public void updateIdeaList(IdeaListResponse response) {
		
	}

}
