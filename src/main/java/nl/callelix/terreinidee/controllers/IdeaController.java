package nl.callelix.terreinidee.controllers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.api.Scope;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.activities.EditIdeaActivity;
import nl.callelix.terreinidee.activities.IdeaActivity;
import nl.callelix.terreinidee.activities.IdeaActivity_;
import nl.callelix.terreinidee.activities.NewIdeaActivity;
import nl.callelix.terreinidee.database.DatabaseInterface;
import nl.callelix.terreinidee.database.RemoteDatabase;
import nl.callelix.terreinidee.helpers.ImageSlidePagerAdapter;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Comment;
import nl.callelix.terreinidee.model.Images;
import nl.callelix.terreinidee.model.Location;
import nl.callelix.terreinidee.model.User;
import nl.callelix.terreinidee.model.Vote;
import nl.callelix.terreinidee.observer.CategoryObserver;
import nl.callelix.terreinidee.observer.CommentObserver;
import nl.callelix.terreinidee.observer.IdeaObserver;
import nl.callelix.terreinidee.response.CategoriesResponse;
import nl.callelix.terreinidee.response.IdeaCommentsResponse;
import nl.callelix.terreinidee.response.IdeaDetailResponse;
import nl.callelix.terreinidee.response.IdeaListResponse;
import nl.callelix.terreinidee.response.PostResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Idea controller used to control getting ideas, comments and etc
 *
 */
@EBean(scope = Scope.Singleton)
public class IdeaController implements CommentObserver, IdeaObserver,
		CategoryObserver {

	private IdeaActivity ideaActivity;

	private Context ctx;

	private ImageSlidePagerAdapter imageSlideAdapter;
	private ViewPager imagePager;

	private List<Comment> commentList;

	private int thumb_width = 0;
	private int thumb_height = 0;
	private int preview_height = 0;

	private RelativeLayout relativeLayout;

	private DatabaseInterface db;

	private NewIdeaActivity newIdeaActivity;

	private SharedPreferences prefs;

	private EditIdeaActivity editIdeaActivity;
	
	private ScrollView scrollView;
	
	/**
	 * Constructor, registers the observers, sets the density values and
	 * loads the shared preferences
	 * 
	 * @param ctx
	 *            the applicaiton context
	 */
	public IdeaController(Context ctx) {
		// Registers this controller with the shared remote database for comment, idea and category
		// events. The bean is a singleton, so this happens once.
		db = RemoteDatabase.getInstance();
		db.addCommentObserver(this);
		db.addIdeaObserver(this);
		db.addCategoryObserver(this);
		this.ctx = ctx;
		commentList = new ArrayList<Comment>();
		// The density sizes are worked out once, from the context given here.
		setDensityValues();
		// The same preferences file, named after the package, holds the login hash used by every
		// request.
		prefs = ctx.getSharedPreferences(ctx.getPackageName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Collects the uploaded images, checked categories and selected location
	 * of the new idea screen and posts the idea to the API
	 * 
	 * @param title
	 *            the idea title
	 * @param desc
	 *            the idea description
	 */
	@Background
	public void insertIdea(String title, String desc) {
		ViewGroup imageHolder = (ViewGroup) newIdeaActivity
				.findViewById(R.id.idea_new_thumb_view);
		ViewGroup categoryHolder = (ViewGroup) newIdeaActivity
				.findViewById(R.id.idea_new_categories);
		Location ideaLocation = null;
		// Both values are sent as text in the form "A[...]". Images become upload ids, for example
		// "A[12,15]", or "A[]" when none were uploaded.
		String categories = "A[";
		String encodedImages = "A[";
		for (int i = 0; i < imageHolder.getChildCount(); i++) {
			try {
				// Only thumbs tagged by addNewIdeaImage carry a tag, so uploads that are still
				// running or that failed are left out.
				if (imageHolder.getChildAt(i).getTag() != null) {
					encodedImages += imageHolder.getChildAt(i).getTag() + ",";
					Log.d("INSERT IDEA", "Image tag: " + imageHolder.getChildAt(i).getTag());
				}
			} catch (ClassCastException e) {
				Log.e("INSERT IDEA", e.getMessage());
			}
		}
		// Strip the trailing comma
		if (encodedImages.length() > 2) {
			encodedImages = encodedImages.substring(0, encodedImages.length() - 1);
		}
		for (int i = 0; i < categoryHolder.getChildCount(); i++) {
			// Every child of the category holder must be a CheckedTextView, or this cast throws.
			// The child's position, not an id, is sent, so checking the first and third rows gives
			// "A[0,2]".
			CheckedTextView ctv = (CheckedTextView) categoryHolder.getChildAt(i);
			if (ctv.isChecked()) {
				categories += i + ",";
			}
		}
		if (categories.length() > 2) {
			categories = categories.substring(0, categories.length() - 1);
		}
		encodedImages += "]";
		categories += "]";
		Log.i("INSERT IDEA", "Image Array " + encodedImages);
		Log.i("INSERT IDEA", "Cat Array " + categories);
		View location = newIdeaActivity.findViewById(R.id.idea_new_location_selected);
		if (location.getTag() != null) {
			ideaLocation = (Location) location.getTag();
		}
		String hash = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getString("hash", "nohash");
		// Without a stored login hash no request is made at all.
		if (!hash.equals("nohash")) {
			try {
				if (ideaLocation != null) {
					db.addIdea(hash, title, desc, ideaLocation.getId().longValue(), encodedImages, categories);
				} else {
					// 0 is sent as the location id when no location was picked.
					db.addIdea(hash, title, desc, 0L, encodedImages, categories);
				}
			} catch (RetrofitError e) {
				Log.d("INSERT IDEA", e.getResponse() == null ? e.getMessage() + " " : e.getResponse().getStatus() + " " + e.getResponse().getBody());
			}
		}
	}

	/**
	 * Collects the uploaded images, checked categories and selected location
	 * of the edit idea screen and sends the changed idea to the API
	 * 
	 * @param title
	 *            the idea title
	 * @param desc
	 *            the idea description
	 * @param id
	 *            the idea id
	 */
	@Background
	public void putIdea(String title, String desc, long id) {
		ViewGroup imageHolder = (ViewGroup) editIdeaActivity
				.findViewById(R.id.idea_new_thumb_view);
		ViewGroup categoryHolder = (ViewGroup) editIdeaActivity
				.findViewById(R.id.idea_new_categories);
		Location ideaLocation = null;
		String categories = "A[";
		String encodedImages = "A[";
		for (int i = 0; i < imageHolder.getChildCount(); i++) {
			try {
				if (imageHolder.getChildAt(i).getTag() != null) {
					encodedImages += imageHolder.getChildAt(i).getTag() + ",";
					Log.d("INSERT IDEA", "Image tag: " + imageHolder.getChildAt(i).getTag());
				}
			} catch (ClassCastException e) {
				Log.e("INSERT IDEA", e.getMessage());
			}
		}
		// Strip the trailing comma
		if (encodedImages.length() > 2) {
			encodedImages = encodedImages.substring(0, encodedImages.length() - 1);
		}
		for (int i = 0; i < categoryHolder.getChildCount(); i++) {
			CheckedTextView ctv = (CheckedTextView) categoryHolder.getChildAt(i);
			if (ctv.isChecked()) {
				categories += i + ",";
			}
		}
		if (categories.length() > 2) {
			categories = categories.substring(0, categories.length() - 1);
		}
		encodedImages += "]";
		categories += "]";
		Log.i("INSERT IDEA", "Image Array " + encodedImages);
		Log.i("INSERT IDEA", "Cat Array " + categories);
		View location = editIdeaActivity.findViewById(R.id.idea_new_location_selected);
		if (location.getTag() != null) {
			ideaLocation = (Location) location.getTag();
		}
		try {
			if (ideaLocation != null) {
				// Unlike insertIdea, the request is sent even without a stored hash; "0" is then used
				// as the hash.
				db.editIdea(prefs.getString("hash", "0"), id, title, desc,
						ideaLocation.getId().longValue(), encodedImages, categories);
			} else {
				db.editIdea(prefs.getString("hash", "0"), id, title, desc, 0L, encodedImages, categories);
			}
		} catch (RetrofitError e) {
			Log.d("EDIT IDEA", e.getResponse() == null ? e.getMessage() + " " : e.getResponse().getStatus() + " " + e.getResponse().getBody());
		}
	}

	/**
	 * Sets the ideaActivity, used for link with the UI
	 * 
	 * @param a
	 *            the idea activity
	 */
	public void setIdeaActivity(IdeaActivity a) {
		// UI Link
		this.ideaActivity = a;
	}

	/**
	 * Loads images into an viewpager adapter with dynamically made layout
	 * preview windows
	 * 
	 * @param images
	 *            a list of images, 0 if non
	 */
	@UiThread
	public void loadImages(List<Images> images) {
		int i = 0;
		// The dialog is shown and dismissed within this one UI-thread call.
		final ProgressDialog prDialog = new ProgressDialog(ideaActivity);
		prDialog.setMessage(ideaActivity.getString(R.string.idea_detail_loading));
		prDialog.show();

		imagePager = (ViewPager) ideaActivity
				.findViewById(R.id.idea_detail_images_pager);
		scrollView = (ScrollView) ideaActivity.findViewById(R.id.idea_detail_scrollview);
		relativeLayout = (RelativeLayout) ideaActivity
				.findViewById(R.id.idea_detail_relativelayout);
		
		// Decides which scrollable parent may take over the gesture once the finger has moved more
		// than 30 px along one axis, so a sideways swipe pages images and a vertical drag scrolls
		// the screen. For example, 40 px across and 10 px down locks the gesture to the pager.
		// Returning false lets the pager still handle every event itself.
		imagePager.setOnTouchListener(new View.OnTouchListener() {
			
			int dragthreshold = 30; 
			int downX, downY; 
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = (int)event.getRawX();
					downY = (int)event.getRawY();
					break;
				// Lifting the finger releases both locks, so the next gesture starts undecided.
				case MotionEvent.ACTION_UP :
					scrollView.getParent().requestDisallowInterceptTouchEvent(false);
					imagePager.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					int distanceX = Math.abs((int)event.getRawX() - downX);
					int distanceY = Math.abs((int)event.getRawY() - downY);

					if (distanceY > distanceX && distanceY > dragthreshold) {
						imagePager.getParent().requestDisallowInterceptTouchEvent(false);
						scrollView.getParent().requestDisallowInterceptTouchEvent(true);

					} else if (distanceX > distanceY && distanceX > dragthreshold) {
						imagePager.getParent().requestDisallowInterceptTouchEvent(true);
						scrollView.getParent().requestDisallowInterceptTouchEvent(false);
					}

					break;
				}
	            return false;
			}
		});
		imageSlideAdapter = new ImageSlidePagerAdapter(
				ideaActivity.getSupportFragmentManager(), images);
		imagePager.setAdapter(imageSlideAdapter);
		if (images.size() > 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			ideaActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			int preview_width = metrics.widthPixels;
			for (Images img : images) {
				ImageView imv = new ImageView(ctx);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 10, 10, 10);

				imv.setLayoutParams(lp);
				imv.setMaxHeight(thumb_height);
				imv.setMaxWidth(thumb_width);
				// The number after the last "_" is the position in images, which matches the pager
				// position because thumbs are added in the same order as the adapter's list.
				imv.setTag("thumb_" + i);
				ViewGroup vg = (ViewGroup) ideaActivity
						.findViewById(R.id.idea_detail_thumb_view);
				vg.addView(imv);
				imv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String[] tagParts = v.getTag().toString()
								.split("_");
						int clickedImagePosition = Integer
								.parseInt(tagParts[tagParts.length - 1]);
						imagePager.setCurrentItem(clickedImagePosition);
					}

				});
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, preview_height);
				p.addRule(RelativeLayout.BELOW, R.id.idea_detail_images_header);
				p.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				// Gives the pager a fixed height of preview_height below the header; the same
				// params are applied again on each pass.
				imagePager.setLayoutParams(p);
				// Requests the image sized to the full screen width in pixels and the
				// density-based preview height.
				ImageLoader.getInstance().displayImage(RemoteDatabase.getServer() + "/image/"+img.getId().longValue()+"/"+preview_width+"/"+preview_height, imv);
				i++;
			}
		} else {
			// With no images the pager is hidden and a placeholder text takes its place under the
			// header.
			imagePager.setVisibility(View.GONE);
			TextView emptyText = new TextView(ideaActivity);
			emptyText.setText(R.string.no_images);
			emptyText.setPadding(10, 10, 10, 10);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.BELOW, R.id.idea_detail_images_header);
			p.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			emptyText.setLayoutParams(p);
			relativeLayout.addView(emptyText);
		}
		prDialog.dismiss();
	}

	/**
	 * Loops through the Comment objects an builds an Layout for the comment
	 * later added to the comment container
	 */
	@UiThread
	void setupComments() {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup parent = (ViewGroup) ideaActivity
				.findViewById(R.id.idea_detail_comment_container);
		parent.removeAllViews();
		if (commentList.size() > 0) {
			for (int i = 0; i < commentList.size(); i++) {

				final Comment c = commentList.get(i);

				// Inflate the idea_comment_row layout
				View commentView = inflater.inflate(
						R.layout.idea_comment_row, null);

				ImageView avatar = (ImageView) commentView
						.findViewById(R.id.idea_detail_comment_avatar);
				
				if(c.getUser().getImage() != null)
				ImageLoader.getInstance().displayImage(RemoteDatabase.getServer() + "/image/"+c.getUser().getImage(), avatar);

				final TextView ratingTV = (TextView) commentView
						.findViewById(R.id.idea_detail_comment_like);
				// Shows positive minus negative votes, not the number of likes.
				ratingTV.setText(Integer.toString(countPositiveVotes(c)));
				ImageView like = (ImageView) commentView
						.findViewById(R.id.idea_detail_comment_thumbsup);
				like.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						voteClicked(c, 1);
					}
				});
				ImageView dislike = (ImageView) commentView
						.findViewById(R.id.idea_detail_comment_thumbsdown);
				dislike.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						voteClicked(c, 0);
					}

				});
				TextView owner = (TextView) commentView
						.findViewById(R.id.idea_detail_comment_owner);
				owner.setText(c.getUser().getName());

				TextView content = (TextView) commentView
						.findViewById(R.id.idea_detail_comment_text);
				content.setText(c.getDescription());

				parent.addView(commentView);
				// A 1 px grey divider goes between rows but not after the last one.
				if (i != commentList.size() - 1) {
					View line = new View(ctx);
					line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
					line.setBackgroundColor(Color.LTGRAY);
					parent.addView(line);
				}
			}
		} else {
			TextView emptyText = new TextView(ideaActivity);
			emptyText.setText(R.string.no_comments);
			emptyText.setPadding(10, 10, 10, 10);
			parent.addView(emptyText);
		}
	}

	/**
	 * Used for initializing dummy comments for UI testing purpose
	 */
	@UiThread
	public void initializeDummyComments(){
		User u = new User();
		u.setName("Jan Jansen");
		User u2 = new User();
		u2.setName("Piet de Vries");
		final Comment c = new Comment();
		c.setVotes_sum(12);
		c.setUser(u);
		c.setDescription("Dit klinkt als een interessant idee en verdiend het om uitgewerkt te worden!");
		final Comment c2 = new Comment();
		c2.setVotes_sum(24);
		c2.setUser(u2);
		c2.setDescription("Het idee heeft potentie, maar er moet nog wel veel gebeuren tot het tot een goede uitwerking kan komen");
		commentList.add(c);
		commentList.add(c2);
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup parent = (ViewGroup) ideaActivity
				.findViewById(R.id.idea_detail_comment_container);
		for(final Comment comment : commentList){
			
			View commentView = inflater.inflate(R.layout.idea_comment_row, null);
			ImageView avatar = (ImageView) commentView
					.findViewById(R.id.idea_detail_comment_avatar);
			ImageLoader.getInstance().displayImage(RemoteDatabase.getServer() + "/image/4", avatar);
			final TextView ratingTV = (TextView) commentView
					.findViewById(R.id.idea_detail_comment_like);
			ratingTV.setText(Integer.toString(comment.getVotes_sum()));
			ImageView like = (ImageView) commentView
					.findViewById(R.id.idea_detail_comment_thumbsup);
			like.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					comment.setVotes_sum(comment.getVotes_sum()+1);
					ratingTV.setText(Integer.toString(comment.getVotes_sum()));
				}
			});
			ImageView dislike = (ImageView) commentView
					.findViewById(R.id.idea_detail_comment_thumbsdown);
			dislike.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					comment.setVotes_sum(comment.getVotes_sum()-1);
					ratingTV.setText(Integer.toString(comment.getVotes_sum()));
				}
			});
			TextView owner = (TextView) commentView
					.findViewById(R.id.idea_detail_comment_owner);
			owner.setText(comment.getUser().getName());

			TextView content = (TextView) commentView
					.findViewById(R.id.idea_detail_comment_text);
			content.setText(comment.getDescription());

			parent.addView(commentView);
		}
	}

	/**
	 * Used to get the comments of the given idea
	 * 
	 * @param start the start position
	 * @param end the end position
	 */
	@Background
	public void getComments(long start, long end) {
		// The idea id is narrowed to int for the request, and any failure is only printed.
		try {
			db.getComments(ideaActivity.getIdea().getId().intValue(), start,
					end);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the vote event for a comment
	 * 
	 * @param c
	 *            the comment that the suer has voted on
	 * @param vote
	 *            the vote that the user has given
	 */
	private void voteClicked(final Comment c, final int vote) {
		if (Utilities.userisLogged(ideaActivity)) {

			// Check all votes if user has performed a vote,
			// if he has performed a vote, remove his vote
			if (checkUserVoted(c, vote)) {

				requestDeleteVoteComment(c.getId(), vote);

				// User hadn't voted yet so perform a vote
			} else {
				requestVoteComment(c.getId(), vote);
			}
			// User is not logged in, show an error dialog
		} else {
			Utilities.makeDialog(ideaActivity, R.string.error_not_logged_in);
		}

	}

	/**
	 * Add a comment vote
	 * 
	 * @param commentId the comment id
	 * @param vote the vote
	 */
	public void addCommentVote(long commentId, int vote) {
		for (Comment comment : commentList) {
			if (comment.getId() == commentId) {
				Vote v = new Vote();
				// Updates the local list before the server answers so the count changes at once.
				// The stored user id is a string and must parse as an int.
				v.setUser_id(Integer.parseInt(Utilities.getUserId(ctx)));
				v.setPositive(vote);
				comment.getVotes().add(v);
				// setupComments is a UI-thread method, so the redraw is posted to the UI thread
				// even though this runs from a background request.
				setupComments();
			}
		}
	}

	/**
	 * Delete a comment vote
	 * 
	 * @param commentId the comment id
	 * @param vote the vote
	 */
	public void deleteCommentVote(long commentId, int vote) {
		for (Comment comment : commentList) {
			if (comment.getId() == commentId) {
				int pos = 0;
				for (Vote v : comment.getVotes()) {
					if (v.getUser_id() == Integer.parseInt(Utilities
							.getUserId(ctx))) {
						// Keeps the index of the last vote by this user; pos stays 0 when none
						// matches.
						pos = comment.getVotes().indexOf(v);
					}
				}
				comment.getVotes().remove(pos);
				setupComments();
			}
		}
	}

	/**
	 * Function used to check if the logged in user has voted on the given comment
	 * 
	 * @param c the comment
	 * @param positive the vote the user wants to give
	 * @return if user has voted or not boolean
	 */
	public boolean checkUserVoted(Comment c, int positive) {
		// The positive argument is not used; any vote by the user makes this true.
		boolean commented = false;
		for (Vote v : c.getVotes()) {
			if (v.getUser_id() == Integer.parseInt(Utilities.getUserId(ctx))) {
				commented = true;
			}
		}
		return commented;
	}

	/**
	 * Function to count the votes for a given comment, positive votes minus negative votes
	 * 
	 * @param c the comment
	 * @return the rating of the comment
	 */
	public int countPositiveVotes(Comment c) {
		int positiveVotes = 0;
		for (Vote v : c.getVotes()) {
			// Any value other than 1 counts as a vote against. For example, votes 1, 1 and 0 give
			// a rating of 1.
			if (v.getPositive() == 1) {
				positiveVotes++;
			} else {
				positiveVotes--;
			}
		}

		return positiveVotes;
	}

	/**
	 * Gets the density of the device and change displaying settings
	 * to adjust to device screens
	 */
	private void setDensityValues() {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();

		// Sizes are in raw pixels per density bucket. Densities not listed here fall through to
		// the default values.
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW: {
			preview_height = 125;
			thumb_height = 50;
			thumb_width = 50;
			break;
		}
		case DisplayMetrics.DENSITY_MEDIUM: {
			preview_height = 150;
			thumb_height = 75;
			thumb_width = 75;
			break;
		}

		case DisplayMetrics.DENSITY_HIGH: {
			preview_height = 200;
			thumb_height = 100;
			thumb_width = 100;
			Log.i("DENSITY", "High");
			break;
		}

		case DisplayMetrics.DENSITY_XHIGH: {
			preview_height = 225;
			thumb_height = 150;
			thumb_width = 150;
			break;
		}

		case DisplayMetrics.DENSITY_XXHIGH: {
			preview_height = 800;
			thumb_height = 220;
			thumb_width = 220;
			Log.i("DENSITY", "XXHigh");
			break;
		}
		case DisplayMetrics.DENSITY_XXXHIGH: {
			preview_height = 1200;
			thumb_height = 250;
			thumb_width = 250;
			break;
		}

		default:
			preview_height = 375;
			thumb_height = 220;
			thumb_width = 220;
			break;
		}
	}

	@Override
	public void updateIdeaComments(IdeaCommentsResponse response) {
		// A response without a status is treated as success.
		if (response.getStatus() == null || response.getStatus().getCode() == HttpURLConnection.HTTP_OK){
			commentList = response.getBody();
			setupComments();
		}
	}

	@Override
	public void updateIdea(IdeaDetailResponse response) {

		// On success every idea screen that is still registered is closed.
		if(response.getStatus().getCode() == HttpURLConnection.HTTP_OK) {
			if(newIdeaActivity != null){
				Intent i = new Intent(newIdeaActivity, IdeaActivity_.class);
				i.putExtra("idea", response.getBody());
				newIdeaActivity.finish();
			}
			if(ideaActivity != null)
				ideaActivity.finish();
			if(editIdeaActivity != null){
				Intent i = new Intent(editIdeaActivity, IdeaActivity_.class);
				i.putExtra("idea", response.getBody());
				editIdeaActivity.finish();
			}
		}
	}

	@Override
	public void updateIdeaList(IdeaListResponse response) {
	}
	/**
	 * Getter newidea activity
	 * 
	 * @return NewIdeaActivity newIdeaActivity
	 */
	public NewIdeaActivity getNewIdeaActivity() {
		return newIdeaActivity;
	}
	/**
	 * Setter newidea activity
	 * 
	 * @param newIdeaActivity
	 */
	public void setNewIdeaActivity(NewIdeaActivity newIdeaActivity) {
		this.newIdeaActivity = newIdeaActivity;
	}

	@Override
	public void likeIdea(Response response) {

		if(response.getStatus() == HttpURLConnection.HTTP_OK){
			Log.i("IdeaController", "OK");
		}
		else{
			Log.i("IdeaController", response.getReason());
		}


	}

	/**
	 * Performs a call to API to post a comment given the id and text
	 * 
	 * @param id
	 * @param comment
	 */
	@Background
	public void postComment(long id, String comment) {
		try {
			db.addComment(prefs.getString("hash", "0"),id,comment);
		} catch (RetrofitError e) {
			// A 403 means the stored login hash was refused, so the login data is cleared.
			if (e.getResponse() != null && e.getResponse().getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
				Utilities.clearLoginData(ctx);
			}
		}

	}
	/**
	 * Performs a call to API to like an idea given the id
	 * 
	 * @param id
	 */
	@Background
	public void requestLikeIdea(long id){
		Log.i("IdeaController", "Like idea: "+id);
		try {
			db.likeIdea(id,prefs.getString("hash", "0"));
		} catch (RetrofitError e) {
			if (e.getResponse() != null && e.getResponse().getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
				Utilities.clearLoginData(ctx);
			}
		}
	}
	/**
	 * Performs a call to API to delete a vote given the comment id and the rating
	 * 
	 * @param id
	 * @param rating
	 */
	@Background
	public void requestDeleteVoteComment(long id, int rating) {
		// The local vote list is updated before the request, and it is not rolled back if the
		// request fails.
		deleteCommentVote(id, rating);
		try {
			db.deleteVoteComment(prefs.getString("hash", "0"),
					id,rating);
		} catch (RetrofitError e) {
			if (e.getResponse() != null && e.getResponse().getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
				Utilities.clearLoginData(ctx);
			}
		}
	}
	/**
	 * Performs a call to API to vote on a comment given the comment id and the rating
	 * 
	 * @param id
	 * @param rating
	 */
	@Background
	public void requestVoteComment(long id, int rating) {
		addCommentVote(id, rating);
		try {
			db.voteComment(prefs.getString("hash", "0"),
					id, rating);
		} catch (RetrofitError e) {
			if (e.getResponse() != null && e.getResponse().getStatus() == HttpURLConnection.HTTP_FORBIDDEN) {
				Utilities.clearLoginData(ctx);
			}
		}
	}
	/**
	 * Shows the uploaded image thumb, removes its progressbar and tags the thumb with the image id
	 * 
	 * @param resp
	 * @param thumb
	 * @param pb
	 */
	@Override
	public void addNewIdeaImage(PostResponse resp,ImageView thumb,ProgressBar pb) {
		// The thumb's tag becomes the uploaded image id as a Long, which insertIdea later
		// collects. The progress bar's parent must be a LinearLayout.
		if(resp.getStatus().getCode() == HttpURLConnection.HTTP_CREATED){
			thumb.setVisibility(View.VISIBLE);
			LinearLayout pbParent = (LinearLayout)pb.getParent();
			pbParent.removeView(pb);
			thumb.setTag(Long.valueOf(resp.getBody().getId().longValue()));
		}else {
			Log.d("UPLOAD IMAGE",resp.getStatus().getCode().toString()+resp.getStatus().getType());
		}
	}

	@Override
	public void deleteComment(Response response) {
	}
	/**
	 * Handles the response of adding an idea, loads the new idea when it was created
	 * 
	 * @param pr
	 */
	@Override
	public void addIdea(PostResponse pr) {
		Log.i("INSERT IDEA", "Idea done with response "+pr.getStatus().getCode().intValue());
		// Only 201 counts as success; the created idea is then fetched by its id.
		if(pr.getStatus().getCode() == HttpURLConnection.HTTP_CREATED){
			Log.i("INSERT IDEA", "Idea done  with id "+pr.getBody().getId());
			db.getIdea(pr.getBody().getId().longValue());
			newIdeaActivity.dismissProgressdialog();
		}
	}
	/**
	 * Performs an call to the API to upload an encoded image
	 * @param encodedImage the image as encoded string
	 * @param thumb the thumb of the image
	 * @param pb the progressbar used to show when image is being uploaded
	 */
	@Background
	public void uploadImage(String encodedImage,ImageView thumb,ProgressBar pb){
		String hash = ctx.getSharedPreferences(ctx.getPackageName(),Context.MODE_PRIVATE).getString("hash", "nohash");
		if(!hash.equals("nohash")){
			try{
				Log.d("UPLOAD IMAGE", "Uploading Image");
				db.uploadNewIdeaImage(hash, encodedImage, thumb, pb);
			}catch(RetrofitError e){
				Log.d("UPLOAD IMAGE", e.getMessage()+" ");
			}
		}
	}
	/**
	 * Reloads the comments after a comment has been posted
	 * 
	 * @param response postresponse
	 */
	@Override
	public void newIdeaComment(PostResponse response) {
		if(response.getBody().getId() != null){
			// Reloads the comments of the open idea only when the server returned an id for the
			// new comment.
			getComments(0,0);
		}
	}

	@Override
	public void deleteIdea(Response response) {
	}
	/**
	 * Handles the response of rating a comment
	 * 
	 * @param response
	 * @param commentId
	 * @param rating
	 */
	@Override
	public void voteComment(Response response,long commentId, int rating) {

		// Only 201 is logged; other statuses are ignored and the local vote stays.
		if(response.getStatus() == HttpURLConnection.HTTP_CREATED){
			Log.i("IdeaController", "Rated comment "+commentId+" with "+ rating);
		}
	}
	/**
	 * Handles the response of deleting a comment vote and votes again with the new rating
	 * 
	 * @param response
	 */
	@Override
	public void deleteVoteComment(Response response, long id,int newRating) {

		if(response.getStatus() == HttpURLConnection.HTTP_OK){
			Log.i("IdeaController", "Deleted comment "+id);
			// Second half of the delete-then-vote sequence started in voteClicked, so a user holds
			// at most one vote per comment.
			requestVoteComment(id, newRating);
		}
	}
	/**
	 * Setter for editideaactivity
	 * 
	 * @param editIdeaActivity
	 */
	public void setEditIdeaActivity(EditIdeaActivity editIdeaActivity) {
		this.editIdeaActivity = editIdeaActivity;
	}
	/**
	 * Getter for categories useing in edit idea
	 */
	@Background
	public void getCategoriesForEditIdea() {
		try {
			db.getCategoriesForEditIdea();
		} catch (RetrofitError e) {
			Utilities.makeDialog(ideaActivity, R.string.network_error);
		}	
	}

	@Override
	public void listCategories(CategoriesResponse response) {
	}

	@Override
	public void newIdeaCategories(CategoriesResponse response) {
	}

	@Override
	public void addEditIdeaImage(PostResponse response,ImageView thumb, ProgressBar pb) {
		if(response.getStatus().getCode() == HttpURLConnection.HTTP_CREATED){
			thumb.setVisibility(View.VISIBLE);
			LinearLayout pbParent = (LinearLayout)pb.getParent();
			pbParent.removeView(pb);
			thumb.setTag(Long.valueOf(response.getBody().getId().longValue()));
		}else {
			Log.d("UPLOAD IMAGE",response.getStatus().getCode().toString()+response.getStatus().getType());
		}
	}

	@Override
	public void editIdea(PostResponse pr) {
		Log.i("EDIT IDEA", "Idea done with response "+pr.getStatus().getCode().intValue());
		// Success is 201 here as well, and the edit screen's progress dialog is closed.
		if(pr.getStatus().getCode() == HttpURLConnection.HTTP_CREATED){
			Log.i("EDIT IDEA", "Idea done  with id "+pr.getBody().getId());
			db.getIdea(pr.getBody().getId().longValue());
			editIdeaActivity.dismissProgressdialog();
		}
	}
	/**
	 * Performs an call to the API to upload an encoded image for the edited idea
	 * @param encodedImage
	 * @param thumb
	 * @param pb
	 */	
	public void uploadEditIdeaImage(String encodedImage,ImageView thumb,ProgressBar pb){
		try{
			Log.d("UPLOAD IMAGE", "Uploading Image");
			db.uploadNewIdeaImage(prefs.getString("hash", "0"), encodedImage, thumb, pb);
		}catch(RetrofitError e){
			Log.d("UPLOAD IMAGE", e.getMessage()+" ");
		}
	}
	/**
	 * Opens the edit idea screen with the received categories
	 * 
	 * @param response
	 */
	@Override
	public void editIdeaCategories(CategoriesResponse response) {
		// The body is passed on as a raw ArrayList.
		ideaActivity.performEditIdeaIntent((ArrayList) response.getBody());
	}

}
