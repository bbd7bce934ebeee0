package com.prilarix.bank_demo.main;

import com.prilarix.android3.R;
import com.prilarix.bank_demo.enrollment.EnrollmentActivity;
import com.prilarix.bank_demo.recover_account.RecoverActivity;

import app.links.BankLinksProvider;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.theme.UiSdkApplication;
import app.url.UrlConstants;

/**
 * This class is used to customize your application, what Class you would like for your application
 */

public class CustomApp extends UiSdkApplication {

  @Override
  public void onCreate() {
    super.onCreate();
    // The activity classes are registered right after super.onCreate.
    setMainActivity(MainActivity.class);
    setEnrollmentActivity(EnrollmentActivity.class);
    setAccountRecoveryActivity(RecoverActivity.class);
    ThemeManager themeManager = ThemeManager.getInstance();
    int firstFlag;
    int secondFlag;
    int thirdFlag;
    ThemeConfig themeConfig;
    // Each int flag picks one of three styles: negative, zero or positive. For example,
    // values.get(1) of 1 selects AppThemeWithWhiteBackgroundUI, 0 selects
    // AndroidThemeColorAccentYellow, and -1 selects the date picker style.
    themeConfig = new ThemeConfig(AppConfig.values.get("1"), AppConfig.values.get("2"),
        (firstFlag = AppConfig.values.get(1)) >= 0
            ? firstFlag != 0 ? R.style.AppThemeWithWhiteBackgroundUI : R.style.AndroidThemeColorAccentYellow
            : R.style.MaterialAlertDialog_MaterialComponents_Picker_Date_Calendar,
        (secondFlag = AppConfig.values.get(2)) >= 0 ? secondFlag != 0 ? 710629713 : R.style.AppThemeWithWhiteBackgroundUI : -21318861,
        (thirdFlag = AppConfig.values.get(3)) >= 0 ? thirdFlag != 0 ? R.style.Base_Widget_AppCompat_Light_ActionBar_TabBar : 1065943225
            : R.style.AppThemeTransaction);
    themeManager.init(themeConfig, this);
    UrlConstants.defaultUrlsType = BankLinksProvider.class;
  }

  /**
   * The protocol version this client speaks, the one the app's own requests name
   * (transaction_protocol_version "2"); the stand-in server accepts it.
   */
  @Override
  public String serverAPIVersion() {
    return "2";
  }
}
