/*
 * Lists information items. setup registers the fragment with the controller, installs an adapter
 * over an empty list and asks the controller for the items, and updateList refills the adapter. A
 * row tap shows a wait dialog and asks the controller for that item's detail. performDetailsIntent
 * then closes the dialog and opens InformationActivity_ with the detail as the "information"
 * extra.
 */
package nl.callelix.terreinidee.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ItemClick;
import com.googlecode.androidannotations.annotations.UiThread;

import java.util.ArrayList;
import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.activities.InformationActivity_;
import nl.callelix.terreinidee.controllers.InformationController;
import nl.callelix.terreinidee.helpers.InformationListAdapter;
import nl.callelix.terreinidee.model.Information;

@EFragment(R.layout.fragment_informationlist)
public class InformationListFragment extends SherlockListFragment {

    private InformationListAdapter adapter;
    private List<Information> informationList;
    private ProgressDialog pd;

    @Bean
    InformationController controller;
    private SherlockFragmentActivity ctx;

    @AfterViews
    void setup()
    {
        // The activity context is kept for the adapter and, later, for the dialog and the detail
        // intent.
        ctx = getSherlockActivity();
        // Registered before the list request below, so the controller has this fragment to report
        // back to.
        controller.setInformationListFragment(this);

        setEmptyText(getResources().getString(R.string.no_results));
        informationList = new ArrayList<Information>();

        adapter = new InformationListAdapter(ctx, R.layout.informationlist_row, informationList);
        setListAdapter(adapter);

        controller.getInformationlist();


    }

    @UiThread
    public void updateList(List<Information> l)
    {
        // Clearing first makes each call replace the shown items completely rather than append to
        // them.
        adapter.clear();

        informationList = l;

        // API level < 11
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            // addAll exists only from Honeycomb (API 11) onward, so on older devices the items are
            // added one at a time; the result is the same on both paths.
            for(int i = 0; i < informationList.size(); i++)
            {
                adapter.add(informationList.get(i));
            }
        }
        else
        {
            adapter.addAll(informationList);
        }
        adapter.notifyDataSetChanged();
    }

    @ItemClick
    public void listItemClicked(int position)
    {
        // A new dialog is made on each tap, and this is the only place pd is assigned, so
        // dismissProgressDialog expects a tap to have happened first.
        pd = new ProgressDialog(ctx);
        pd.setMessage(getResources().getString(R.string.please_wait));
        pd.show();
        Information information = adapter.getItem(position);
        controller.getInformationDetail(information.getId());
    }


    @UiThread
    public void performDetailsIntent(Information detail) {
        // Closes the dialog opened by listItemClicked before the next screen starts.
        dismissProgressDialog();

        Intent i = new Intent(ctx, InformationActivity_.class);
        i.putExtra("information", detail);
        startActivity(i);
    }

    public void dismissProgressDialog()
    {
        pd.dismiss();
    }

}
