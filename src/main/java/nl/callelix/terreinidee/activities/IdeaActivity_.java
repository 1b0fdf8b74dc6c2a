/*
 * Builds the idea detail screen. The idea controller is injected before the base onCreate runs.
 * After the layout is inflated, the text fields, the mail and like images and the map fragment are
 * bound, and the like button and mail icon get click handlers. The controller's hook and
 * setupViews() run last. The menu offers edit and new-comment actions, and setupMap() and
 * performEditIdeaIntent() are reposted through a Handler, so callers on any thread get the base
 * work run later on that handler's thread.
 */
package nl.callelix.terreinidee.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.IdeaController_;
import nl.callelix.terreinidee.model.Category;

public final class IdeaActivity_
    extends IdeaActivity
{

    /**
     * Created when the activity is constructed, so it posts to the looper of that thread, which
     * for an activity is the main thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea);
    }

    private void init_(Bundle savedInstanceState) {
        controller = IdeaController_.getInstance_(this);
    }

    private void afterSetContentView_() {
        idea_detail_action_likesamount = ((TextView) findViewById(R.id.idea_detail_action_likesamount));
        idea_detail_description_val = ((TextView) findViewById(R.id.idea_detail_description_val));
        idea_detail_location_val = ((TextView) findViewById(R.id.idea_detail_location_val));
        idea_details_detail_categories_val = ((TextView) findViewById(R.id.idea_details_detail_categories_val));
        idea_detail_author = ((TextView) findViewById(R.id.idea_detail_author));
        idea_details_detail_posted_on_val = ((TextView) findViewById(R.id.idea_details_detail_posted_on_val));
        idea_details_detail_changed_on_val = ((TextView) findViewById(R.id.idea_details_detail_changed_on_val));
        idea_details_detail_contact_with_val = ((TextView) findViewById(R.id.idea_details_detail_contact_with_val));
        idea_detail_title = ((TextView) findViewById(R.id.idea_detail_title));
        idea_detail_details_mail_icon = ((ImageView) findViewById(R.id.idea_detail_details_mail_icon));
        idea_detail_like_image = ((ImageView) findViewById(R.id.idea_detail_like_image));
        // Kept as a plain Fragment reference, without the map fragment cast the other screens use.
        idea_detail_location_map = getSupportFragmentManager().findFragmentById(R.id.idea_detail_location_map);
        {
            View view = findViewById(R.id.idea_detail_action_likesamount_like);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        likeIdea();
                    }

                });
            }
        }
        {
            // The mail icon is both stored in idea_detail_details_mail_icon above and given its
            // click handler here; both lookups return the same view.
            View view = findViewById(R.id.idea_detail_details_mail_icon);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        mailIntent();
                    }

                });
            }
        }
        ((IdeaController_) controller).afterSetContentView_();
        // setupViews() runs only after every field and listener above is in place.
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
        menuInflater.inflate(R.menu.menu_idea_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Base handling wins; of the remaining items, only the edit and new-comment ids are
        // consumed, and anything else returns false.
        boolean handled = super.onOptionsItemSelected(item);
        if (handled) {
            return true;
        }
        int itemId_ = item.getItemId();
        if (itemId_ == R.id.action_idea_edit) {
            editIdea();
            return true;
        }
        if (itemId_ == R.id.action_new_comment) {
            newComment();
            return true;
        }
        return false;
    }

    @Override
    public void setupMap() {
        // The call returns at once and the base setupMap() runs later on the handler's thread; a
        // RuntimeException there is logged, not rethrown.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    IdeaActivity_.super.setupMap();
                } catch (RuntimeException e) {
                    Log.e("IdeaActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void performEditIdeaIntent(final ArrayList<Category> categories) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    IdeaActivity_.super.performEditIdeaIntent(categories);
                } catch (RuntimeException e) {
                    Log.e("IdeaActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
