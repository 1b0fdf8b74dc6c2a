/*
 * Subclass of NotLoggedInFragment that inflates fragment_not_logged_in when the parent supplies no
 * view. Once the view exists, it binds the login and register buttons to loginClicked and
 * registerClicked. It routes activity results by request code: 1 goes to onLogin and 2 goes to
 * onRegister, matching the LOGIN and REGISTER codes the parent uses to start LoginActivity_ and
 * RegisterActivity_. Any other request code is ignored after the parent's onActivityResult has
 * run.
 */
package nl.callelix.terreinidee.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.callelix.terreinidee.R;

public final class NotLoggedInFragment_
    extends NotLoggedInFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Each button is optional; a missing view leaves that action unbound instead of failing.
        View view = findViewById(R.id.not_logged_in_login);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    loginClicked();
                }

            });
        }
        view = findViewById(R.id.not_logged_in_register);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    registerClicked();
                }

            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_not_logged_in, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int viewId) {
        return ((contentView_ == null)?null:contentView_.findViewById(viewId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's handling comes first, then the request code picks the callback. resultCode
        // is passed on unchanged, so loggedIn can compare it with LOGGED_IN.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  1:
                onLogin(resultCode);
                break;
            case  2:
                onRegister(resultCode);
                break;
        }
    }

}
