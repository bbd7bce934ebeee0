/*
 * Opens the picture-size preference screen inside the settings container and makes the action
 * bar's up arrow act as back.
 */
package com.prilarix.bank_demo.connect_to_service.scan.settings;

import android.os.Bundle;

import com.prilarix.android3.R;

import app.connect.preferences.PictureSizePreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class SettingsActivity extends AppCompatActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_scan_settings);
    if (this.getSupportActionBar() != null) {
      this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    FragmentManager manager = this.getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    // Replace swaps out whatever fragment the container holds, including one restored after
    // recreation.
    transaction.replace(R.id.settings_container, new PictureSizePreferenceFragment());
    transaction.commit();
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up is handled as back, and returning true marks the navigation as handled.
    this.onBackPressed();
    return true;
  }

}
