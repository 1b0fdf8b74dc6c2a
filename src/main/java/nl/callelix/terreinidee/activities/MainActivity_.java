/*
 * Creates the main screen with the activity_main layout, with nothing to inject or bind.
 */
package nl.callelix.terreinidee.activities;

import android.os.Bundle;

import nl.callelix.terreinidee.R;

public final class MainActivity_
    extends MainActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // setContentView still goes through the override below, whose post-inflation hook is empty
        // here.
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

}
