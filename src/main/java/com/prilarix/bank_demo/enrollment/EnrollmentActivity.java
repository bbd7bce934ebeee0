package com.prilarix.bank_demo.enrollment;

import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.Fragment;

import com.prilarix.android3.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import app.core.setup.SetupBuilder;
import app.core.setup.SetupProgress;
import app.dialog.OfflineDialog;
import app.dialog.ServerErrorDialog;
import app.event.ProgressChangeEvent;
import app.state.AuthState;
import app.theme.ThemeManager;
import app.ui.activity.BaseUisdkActivity;
import app.event.ValidNicknameEvent;
import app.ui.enrollment.AccountSetupFragment;
import app.ui.enrollment.EnrollmentFragment;

/**
 * First run: the nickname form (EnrollmentFragment), then the device setup (SetupBuilder) with its
 * progress (AccountSetupFragment).
 */
public class EnrollmentActivity extends BaseUisdkActivity {

  // SetupBuilder holds its listeners as soft references: these fields keep them alive.
  public final SetupBuilder.PhaseListener phaseListener = EnrollmentActivity::onPhaseUpdate;
  public final SetupBuilder.SuccessListener successListener = this::onSetupSuccess;
  public final SetupBuilder.ErrorListener errorListener = this::onSetupError;

  public static void onPhaseUpdate(SetupProgress progress) {
    EventBus.getDefault().post(new ProgressChangeEvent(progress.fraction));
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The device is not registered yet: there are no transactions to poll.
    mPollTransactions = false;
    setTheme(ThemeManager.getInstance().getWhiteBackgroundTheme(this));
    setContentView(R.layout.activity_enrollment);
    if (savedInstanceState == null) {
      showFragment(new EnrollmentFragment());
    }
  }

  private void showFragment(Fragment fragment) {
    getSupportFragmentManager().beginTransaction().replace(R.id.frame_enrollment_navigation, fragment).commitNow();
  }

  /**
   * Setup finished (possibly on a network thread): wait for the server's enrollment status.
   */
  public void onSetupSuccess() {
    runOnUiThread(() -> {
      AuthState.visible = true;
      AuthState.enabled = false;
      startActivity(newIntentWithoutHistory(this, EnrollmentProgressActivity.class));
      finish();
    });
  }

  /**
   * Setup failed: back to the nickname form, with the offline dialog for code 9 (no network) or
   * the server error dialog.
   */
  public void onSetupError(Throwable error, int errorCode, SetupProgress progress) {
    runOnUiThread(() -> {
      if (isFinishing()) {
        return;
      }
      showFragment(new EnrollmentFragment());
      ContextThemeWrapper context = new ContextThemeWrapper(this, ThemeManager.getInstance().getWhiteBackgroundTheme(this));
      if (errorCode == 9) {
        new OfflineDialog(context).show();
      } else {
        new ServerErrorDialog(context).setPositiveButton(android.R.string.ok, null).show();
      }
    });
  }

  /**
   * The subscription mode delivers this event on the main thread.
   */
  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public void onValidNickname(ValidNicknameEvent event) {
    showFragment(new AccountSetupFragment());
    SetupBuilder setup = new SetupBuilder();
    setup.nickname = event.nickname;
    // The bank demo enrolls the device (enroll_with_data); the server confirms it with the
    // set_enrollment_status interaction that EnrollmentProgressActivity waits for.
    setup.enroll = true;
    setup.setOnPhaseUpdateListener(phaseListener).setOnSuccessListener(successListener).setOnErrorListener(errorListener);
    setup.start(getApplicationContext());
  }
}
