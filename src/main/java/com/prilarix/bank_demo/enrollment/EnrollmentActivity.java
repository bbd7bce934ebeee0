package com.prilarix.bank_demo.enrollment;

import android.os.Bundle;

import k.a.a.m;

import org.greenrobot.eventbus.ThreadMode;

import app.core.setup.SetupProgress;
import app.ui.activity.BaseUisdkActivity;
import app.event.ValidNicknameEvent;

/**
 * All behaviour here is native. The static block loads the library before any of these methods can
 * be called.
 */
public class EnrollmentActivity extends BaseUisdkActivity {

  public static native void s(SetupProgress progress);

  @Override public native void onCreate(Bundle savedInstanceState);

  public native void t();

  public native void u(Throwable error, int attemptCount, SetupProgress progress);

  /**
   * The subscription mode delivers this event on the main thread.
   */
  @m(
      threadMode = ThreadMode.MAIN
  )
  public native void onValidNickname(ValidNicknameEvent event);

  static {
    System.loadLibrary("mfjava");
  }
}
