/*
 * Setup step that enrolls the SIM by posting a signed JSON body and moves on only when the request
 * reports true. The body is either the JSON handed in or one built from the stored msisdn, the SIM
 * operator code, and the carrier and brand names that MsisdnLookupCallback left in SecurityUtils.
 * The native enrollment status is set to 2 just before the post. onRequestFinished, which gets
 * this step as its callback, then chooses between proceed and fail.
 */
package app.core.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.prilarix.sdk.mpnd;

import app.auth.net.ConfigWriter;
import app.auth.net.ManagedSession;
import app.auth.net.PendingRequest;
import app.auth.net.RequestCallback;
import app.auth.net.AuthenticatorSdk;
import app.auth.net.SecurityUtils;
import app.auth.net.SignedPostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnrollmentStep extends SetupStep implements RequestCallback {

    public final Context context;
    public final int changeCode;
    /**
     * Null until enroll() builds it; once built it is kept and sent unchanged on any later run.
     */
    public JSONObject json;
    public boolean enroll;

    public EnrollmentStep(ConfigWriter session, JSONObject json, boolean enroll, Context ctx, int changeCode) {
        super(session);
        phase = Phase.ENROLLMENT;
        this.context = ctx;
        this.changeCode = changeCode;
        this.json = json;
        this.enroll = enroll;
    }
    @Override
    public void run(){
        // When AuthenticatorSdk.getEnrollmentStatus() returns 3, the step passes on without enrolling or saving.
        if(!(AuthenticatorSdk.getEnrollmentStatus() == 3)){
            // With enrollment turned off, the step stores 3 in the session and continues without
            // any request.
            if (enroll) {
                enroll();
            } else {
                session.saveValue(3);
                proceed();
            }
        } else {
            proceed();
        }
    }

    private void enroll(){
        if (json == null) {
            json = new JSONObject();

            SharedPreferences prefs = context.getSharedPreferences("MC_DATA", Context.MODE_PRIVATE);
            // MsisdnDiscoveryStep commits this key earlier in the chain; "6789" is used only when
            // the key is absent.
            String msisdn = prefs.getString("msisdn", "6789");

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                if (null != tm) {
                    String operator = tm.getSimOperator();
                    // A null brandName means no subscriber lookup filled SecurityUtils, so fixed
                    // mcc/mnc values replace the SIM's.
                    boolean testMode = SecurityUtils.brandName == null;
                    String brandName = null != SecurityUtils.brandName ? SecurityUtils.brandName : "INTEGRATION_MNO";
                    String carrierName = null != SecurityUtils.carrierName ? SecurityUtils.carrierName : "INTEGRATION_MNO";
                    // The operator string splits as three MCC digits plus the rest, e.g. "31026"
                    // gives mcc "310" and mnc "26". Without a ready SIM it is empty, and so are both.
                    String mcc = testMode ? "302" : operator.substring(0, Math.min(3, operator.length()));
                    String mnc = testMode ? "610" :operator.substring(Math.min(3, operator.length()), operator.length());

                    json.put("mcc", mcc);
                    json.put("mnc", mnc);
                    // Only an empty name can reach this placeholder, because null was already
                    // replaced by "INTEGRATION_MNO" above.
                    if (null == carrierName || carrierName.length() == 0) {
                        json.put("carrier_name", "empty or null");
                    } else {
                        json.put("carrier_name", carrierName);
                    }
                    if (null == brandName || brandName.length() == 0) {
                        json.put("brand_name", "empty or null");
                    } else {
                        json.put("brand_name", brandName);
                    }
                }
                // These two fields are added even when no TelephonyManager is available, so such a
                // body holds only msisdn and change_code.
                json.put("msisdn", msisdn);
                json.put("change_code", changeCode);
            } catch (JSONException e) {
                // A JSON error is only logged; the partly filled object is still serialized and
                // sent below.
                e.printStackTrace();
            }
        }
        String data = json.toString();
        mpnd.setEnrollmentStatus(mpnd.getInstance().nativeHandle, 2);
        PendingRequest.createTask(this, new SignedPostRequest("", data, false));
    }

    @Override
    public void onRequestFinished(ManagedSession request, Object result, Exception exception) {
        // Only Boolean TRUE counts as success. Null or false fails with the request's own error
        // code, and the exception argument is not looked at.
        Boolean res = (Boolean) result;
        if (res != null && res) {
            proceed();
        } else {
            fail(request.getErrorCode());
        }
    }
}
