/*
 * Shows the account screen and turns its buttons and menu items into requests on the account
 * controller. Each action that waits on the server first shows a progress dialog. When the
 * controller calls back with the result, the matching perform method closes that dialog and opens
 * the next activity, with the result passed as an intent extra. The dialog lives in one shared
 * field, so the most recent action's dialog is the one that gets dismissed.
 */
package nl.callelix.terreinidee.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;

import java.util.ArrayList;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.activities.EditAccountActivity_;
import nl.callelix.terreinidee.activities.IdeaActivity_;
import nl.callelix.terreinidee.activities.MainActivity;
import nl.callelix.terreinidee.activities.NewIdeaActivity_;
import nl.callelix.terreinidee.controllers.AccountController;
import nl.callelix.terreinidee.helpers.Utilities;
import nl.callelix.terreinidee.model.Category;
import nl.callelix.terreinidee.model.Idea;
import nl.callelix.terreinidee.model.User;

@EFragment(R.layout.account_fragment)
@OptionsMenu(R.menu.menu_account_overview)
public class AccountFragment extends SherlockFragment {
    /**
     * Injected by AndroidAnnotations; setup gives it a reference to this fragment so it can call
     * the perform methods back.
     */
    @Bean
    AccountController accountController;
    Context ctx;
    /**
     * Replaced by each action that waits on the server; only the most recent dialog is reachable
     * for dismissal.
     */
    private ProgressDialog pd;

    @AfterViews
    void setup() {
        // The controller is linked to the fragment before the notifications request, so a response
        // can find the fragment. ctx is set only after that request has been made.
        accountController.setAccountFragment(this);
        accountController.getNotificationsRequest();
        ctx = getSherlockActivity();
    }

    /**
     * Switches MainActivity to its account tab, so the host activity must be MainActivity or the
     * cast fails.
     */
    @UiThread
    public void performLogout() {
        ((MainActivity) getSherlockActivity()).selectAccountTab();
    }

    @UiThread
    public void performNewIdeaIntent(ArrayList<Category> categoryList) {
        // Closes the loading dialog from newIdeaClicked before the new-idea screen opens with the
        // category list.
        dismissProgressDialog();

        Intent i = new Intent(ctx, NewIdeaActivity_.class);
        i.putExtra("categorylist", categoryList);
        startActivity(i);
    }

    @Click(R.id.account_add_idea_btn)
    void newIdeaClicked() {
        pd = new ProgressDialog(ctx);
        pd.setMessage(getResources().getString(R.string.loading));
        pd.show();

        accountController.getCategoriesForNewIdea();
    }

    @Click(R.id.account_contact_container)
    void contactUsClicked() {
        Utilities.contactUs(ctx);
    }

    @OptionsItem(R.id.action_edit_profile)
    void editProfile() {
        pd = new ProgressDialog(ctx);
        pd.setMessage(getResources().getString(R.string.progress_load_user));
        pd.show();

        accountController.getUser();
    }

    /**
     * Unlike the other perform methods, this is not posted to the UI thread and has no null check.
     * It must be called on the UI thread and only after editProfile has created pd.
     */
    public void performEditIntent(User u) {
        pd.dismiss();

        Intent i = new Intent(ctx, EditAccountActivity_.class);
        i.putExtra("user", u);
        startActivity(i);
    }

    @OptionsItem(R.id.action_logout)
    void logoutClicked() {
        AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setMessage(ctx.getResources().getString(R.string.logout_confirm));

        // Only the positive button logs out; the negative button has a null listener, so it just
        // closes the dialog.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                accountController.logout();
            }

        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(android.R.string.no), (DialogInterface.OnClickListener) null);
        alertDialog.show();
    }

    /**
     * Takes an int id, which the controller looks up; the result arrives through
     * performDetailsIntent.
     */
    public void getIdeaDetails(int id) {
        pd = new ProgressDialog(ctx);
        pd.setMessage(getResources().getString(R.string.loading));
        pd.show();

        accountController.getIdeaDetail(id);
    }

    @UiThread
    public void performDetailsIntent(Idea detail) {
        dismissProgressDialog();

        Intent i = new Intent(ctx, IdeaActivity_.class);
        i.putExtra("idea", detail);
        startActivity(i);
    }

    /**
     * Null-safe and idempotent: it does nothing if no dialog was ever shown or if it was already
     * dismissed.
     */
    public void dismissProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * True only while the fragment is attached to an activity and not being detached or removed.
     */
    public boolean isFragmentUIActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }
}
