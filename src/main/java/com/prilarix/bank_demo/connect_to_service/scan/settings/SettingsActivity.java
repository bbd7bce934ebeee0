package com.prilarix.bank_demo.connect_to_service.scan.settings;

import android.os.Bundle;

import com.prilarix.android3.R;

import app.connect.preferences.PictureSizePreferenceFragment;

import d.b.k.k_2;
import d.m.a.j_2;
import d.m.a.q;

public class SettingsActivity extends k_2 {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_scan_settings);
    // The action bar may be absent, so it is checked before use.
    if (this.getSupportActionBar() != null) {
      this.getSupportActionBar().m(true);
    }

    j_2 manager = (j_2) this.getSupportFragmentManager();
    q transaction = new d.m.a.a_2(manager);
    transaction.i(R.id.settings_container, new PictureSizePreferenceFragment());
    transaction.e();
  }

  /**
   * Up acts as back; returning true marks it as handled.
   */
  @Override
  public boolean onSupportNavigateUp() {
    this.onBackPressed();
    return true;
  }

}
