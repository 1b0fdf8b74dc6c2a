/*
 * Subclass of InformationListFragment that takes the shared InformationController_ in onCreate and
 * inflates fragment_informationlist when the parent supplies no view. Once the view exists, it
 * routes list clicks to listItemClicked and then calls setup(). updateList and
 * performDetailsIntent are posted to a Handler made on the thread that built the fragment, so the
 * parent's versions run there even when called from a fetch thread. A RuntimeException inside them
 * is logged and dropped.
 */
package nl.callelix.terreinidee.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

import nl.callelix.terreinidee.R;
import nl.callelix.terreinidee.controllers.InformationController_;
import nl.callelix.terreinidee.model.Information;

public final class InformationListFragment_
  extends InformationListFragment
{

    private View contentView_;
    /**
     * The Handler is created along with the fragment, so it posts to the thread that built the
     * fragment.
     */
    private Handler handler_ = new Handler();

    private void init_(Bundle savedInstanceState) {
        // This runs before super.onCreate, so controller is already set when the parent's onCreate
        // code runs.
        controller = InformationController_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // The layout has to give its list the id android.R.id.list. If no such view is found,
        // clicks are simply not wired.
        AdapterView<?> view = ((AdapterView<?> ) findViewById(android.R.id.list));
        if (view!= null) {
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the position reaches the parent; the row view and row id are dropped.
                    listItemClicked(position);
                }

            }
            );
        }
        ((InformationController_) controller).afterSetContentView_();
        // setup() comes last, after the click listener and controller are ready.
        setup();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_informationlist, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        return contentView_ == null?null:contentView_.findViewById(id);
    }

    /**
     * The runnable holds the same list object l, so changes made to it before the post runs are
     * seen by the parent.
     */
    public void updateList(final List<Information> l) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    InformationListFragment_.super.updateList(l);
                } catch (RuntimeException e) {
                    Log.e("InformationListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * This uses the same hand-off as updateList: the parent's version runs later on the Handler's
     * thread, not on the caller's.
     */
    public void performDetailsIntent(final Information detail) {
        handler_.post(new Runnable() {


            public void run() {
                try {
                    InformationListFragment_.super.performDetailsIntent(detail);
                } catch (RuntimeException e) {
                    Log.e("InformationListFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

}
