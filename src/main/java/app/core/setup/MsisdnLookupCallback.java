/*
 * Completes a MsisdnDiscoveryStep from a subscriber lookup result. A usable AccountInfo fills the
 * step's msisdn and copies the brand and carrier names into SecurityUtils for EnrollmentStep. It
 * then stores them with a four-character nickname in the step's preferences and proceeds the step;
 * anything else fails it.
 */
package app.core.setup;

import app.auth.net.AccountInfo;
import app.auth.net.ManagedSession;
import app.auth.net.RequestCallback;
import app.auth.net.SecurityUtils;

public class MsisdnLookupCallback implements RequestCallback{

    public final MsisdnDiscoveryStep discoveryStep;

    public MsisdnLookupCallback(MsisdnDiscoveryStep msisdnDiscoveryHandler) {
        this.discoveryStep = msisdnDiscoveryHandler;
    }

    @Override
    public void onRequestFinished(ManagedSession request, Object result, Exception exception) {
        AccountInfo accountInfo = (AccountInfo) result;
        // A null result, or a null or empty msisdn, counts as failure and is reported with the
        // lookup's error code.
        if(null != accountInfo && null != accountInfo.msisdn && !accountInfo.msisdn.isEmpty()){
            discoveryStep.msisdn = accountInfo.msisdn;
            // A null brandName here makes EnrollmentStep use its fixed mcc and mnc values.
            SecurityUtils.brandName = accountInfo.brandName;
            SecurityUtils.carrierName = accountInfo.carrierName;
            String nickname;
            if(discoveryStep.msisdn.length() >= 4){
                nickname = discoveryStep.msisdn.substring(discoveryStep.msisdn.length() - 4);
            } else {
                nickname = discoveryStep.msisdn;
            }
            discoveryStep.prefs.edit()
                    .putString("msisdn", discoveryStep.msisdn)
                    .putString("brand_name", accountInfo.brandName)
                    .putString("carrier_name", accountInfo.carrierName)
                    .putString("nickname", nickname)
                    .commit();
            discoveryStep.proceed();
        } else {
            discoveryStep.fail(request.getErrorCode());
        }
    }
}
