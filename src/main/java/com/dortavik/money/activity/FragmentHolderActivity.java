package com.dortavik.money.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dortavik.money.R;
import com.dortavik.money.fragment.MenuScreenFragment;
import com.dortavik.money.util.CommonMethods;

/**
 * Holds the fragment container that CommonMethods.switchFragment fills, and starts on the menu.
 * The fragments handle their own pause and resume.
 */
public class FragmentHolderActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);
        // After a recreation the fragment manager restores the fragment it held.
        if (savedInstanceState == null) {
            CommonMethods.switchFragment(this, new MenuScreenFragment(), "MenuScreenFragment");
        }
    }
}
