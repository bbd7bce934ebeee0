/*
 * Setup step that settles the msisdn. With none given and auto-discovery on, it hands completion
 * to MsisdnLookupCallback. Otherwise it stores the given number and a nickname in the MC_DATA
 * preferences and proceeds.
 */
package app.core.setup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import app.auth.net.ConfigWriter;
import app.auth.net.AuthenticatorSdk;

public final class MsisdnDiscoveryStep extends SetupStep {

    public SharedPreferences prefs;
    public String msisdn;
    public boolean autoDiscover;
    public MsisdnDiscoveryStep(ConfigWriter session, String msisdn, Context context, boolean autoDiscover) {
        super(session);
        this.autoDiscover = autoDiscover;
        this.msisdn = msisdn;
        this.prefs = context.getSharedPreferences("MC_DATA", Context.MODE_PRIVATE);
        phase = Phase.MSISDN_DISCOVERY;
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void run(){
        if(null == msisdn && autoDiscover) {
            MsisdnLookupCallback callback = new MsisdnLookupCallback(this);
            AuthenticatorSdk.fetchSubscriberInfo(callback);
        } else {
            String nickname;
            if (null != msisdn) {
                // The nickname is the last four characters, so "5551234567" gives "4567". Shorter
                // numbers are used whole, and a null number gives "".
                if (msisdn.length() >= 4) {
                    nickname = msisdn.substring(msisdn.length() - 4);
                } else {
                    nickname = msisdn;
                }
            } else {
                nickname = "";
            }
            // commit writes synchronously, so NicknameStep and EnrollmentStep, which read these
            // keys, see them. Per SharedPreferences, putting a null msisdn removes that key.
            this.prefs.edit()
                    .putString("msisdn", msisdn)
                    .putString("nickname", nickname)
                    .commit();
            proceed();
        }
    }
}
