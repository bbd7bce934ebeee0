/*
 * Accepts a browsable deep-link intent, takes its data query parameter and hands it to
 * AuthenticatorSdk for decryption. The decrypted secret is parsed as JSON into AutoRecoveryData,
 * which is posted as a sticky EventBus event for other code to pick up. A missing secret finishes
 * the activity.
 */
package com.obmelia.uisdk.recovery

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.auth.net.AuthenticatorSdk
import app.auth.net.ManagedSession
import app.auth.net.RequestCallback
import app.auth.net.SdkResult
import app.event.AutoRecoveryEvent
import app.ui.activity.BaseUisdkActivity
import com.obmelia.uisdk.recovery.auto.AutoRecoveryData
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class InitialAutoRecoveryActivity : BaseUisdkActivity(){
    var TAG = InitialAutoRecoveryActivity::class.java.simpleName
    var dataUrl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only intents with the browsable category that carry a data string are kept; anything
        // else finishes at once.
        if(intent.hasCategory(Intent.CATEGORY_BROWSABLE)){
            if(intent.dataString != null){
                dataUrl = intent.dataString!!

            }else{
                finish()
            }
        }else{
            finish()
        }
    }
    override fun onResume() {
        super.onResume()
        val url = Uri.parse("http" + dataUrl.substring(dataUrl.indexOf(":")))

        val dataResponse = url.getQueryParameter("data")
        AuthenticatorSdk.decryptData(dataResponse,RecoveryResponseListener(this))
    }
    class RecoveryResponseListener(private val activity: InitialAutoRecoveryActivity) : RequestCallback<SdkResult>{
        override fun onRequestFinished(session: ManagedSession?, result: SdkResult?, error: Exception?) {
            val response = result?.secret
            // A null result or secret finishes the activity and posts nothing.
            if (response != null) {
                // The bytes are decoded with the platform default charset. optString gives "" for
                // absent keys, and the "recovery_code" field goes into puk.
                val responseJSON = String(response)
                val responseJSONObj = JSONObject(responseJSON)

                val autoRecoveryDataBuilder = AutoRecoveryData.AutoRecoveryDataBuilder()
                autoRecoveryDataBuilder.mcc = responseJSONObj.optString("mcc")
                autoRecoveryDataBuilder.mnc = responseJSONObj.optString("mnc")
                autoRecoveryDataBuilder.msisdn = responseJSONObj.optString("msisdn")
                autoRecoveryDataBuilder.puk = responseJSONObj.optString("recovery_code")
                autoRecoveryDataBuilder.nickname = responseJSONObj.optString("nickname")
                val autoRecoveryData = autoRecoveryDataBuilder.build()
                // An existing sticky AutoRecoveryEvent is left in place, so a later resume or link
                // does not replace the first posted data.
                if (EventBus.getDefault().getStickyEvent(AutoRecoveryEvent::class.java) == null)
                    EventBus.getDefault().postSticky(
                        AutoRecoveryEvent(
                            autoRecoveryData
                        )
                    )
            } else {
                activity.finish()
            }
        }
    }
}
