package com.belretix.rockmarker.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.belretix.rockmarker.R;
import com.belretix.rockmarker.database.Paddock;

/**
 * Screen that creates a paddock from a typed name.
 */
public class NewPaddockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_new_paddock;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_new_paddock, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        analyticsTracker.setScreenName("New Paddock Activity");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    public void btnAdd_onTap(View view) {
        TextView txtPaddockName = (TextView)findViewById(R.id.txtPaddockName);
        // The name is saved exactly as typed, including an empty or blank one.
        String name = txtPaddockName.getText().toString();

        Paddock p = new Paddock(name);
        // Saved straight away with no check for an existing paddock of the same name.
        p.save();

        // Closes right after saving and returns to the previous screen.
        finish();
    }
}
