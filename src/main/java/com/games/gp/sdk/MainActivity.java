/*
 * Plain activity that, when created, shows the activity_main layout from the imported com.facebook
 * R resources.
 */
package com.games.gp.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.R;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
    }
}
