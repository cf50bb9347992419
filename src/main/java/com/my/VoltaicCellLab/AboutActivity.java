/*
 * Shows an about screen that animates its scrolling content in and routes three buttons to
 * separate destinations. onCreate makes this activity the shared click listener for all three
 * buttons. onClick then picks an intent by the clicked view's id: a licenses screen, an email
 * draft or a store page.
 */
package com.my.VoltaicCellLab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Null-checked because getSupportActionBar() may return null.
        if(getSupportActionBar() != null )
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The animation runs once on the scroll view while the screen is being created.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_show_content);

        ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_view);
        scrollView.startAnimation(animation);

        // Get the buttons
        Button button1 = (Button)findViewById(R.id.open_source);
        Button button2 = (Button)findViewById(R.id.contact_developer);
        Button button3 = (Button)findViewById(R.id.rate);

        // Set the click listeners of the buttons to be this activity itself
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            // Any other id returns before startActivity, so a bare intent with no target is never
            // launched.
            default:
                return;
            case R.id.open_source:
                // Explicit class intent, launched by the shared call after the switch.
                intent.setClass(this, OssLicensesMenuActivity.class);
                break;
            case R.id.contact_developer:
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:developer@mail.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Voltaic Cell Lab");
                // startActivity throws when no app handles ACTION_SENDTO; the toast is shown
                // instead of a crash, and the return skips the shared launch below.
                try {
                    startActivity(intent);
                } catch(Exception ex) {
                    Toast.makeText(this, "No email app found", Toast.LENGTH_SHORT).show();
                }
                return;
            // This is the last case, so without a break control falls straight to the shared
            // startActivity below.
            case R.id.rate:
                intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                intent.setAction(Intent.ACTION_VIEW);
        }
        startActivity(intent);
    }
}
