/*
 * Setup step that sets the nickname through AuthenticatorSdk only when the SDK returns none, then
 * proceeds or fails on the request's Boolean result.
 */
package app.core.setup;

import android.content.Context;

import app.auth.net.ConfigWriter;
import app.auth.net.ManagedSession;
import app.auth.net.RequestCallback;
import app.auth.net.AuthenticatorSdk;

public final class NicknameStep extends SetupStep implements RequestCallback {
    public final Context context;
    public String nickname;

    public NicknameStep(ConfigWriter session, String nickname, Context ctx) {
        super(session);
        phase = Phase.SET_NICKNAME;
        this.context = ctx;
        this.nickname = nickname;
    }

    @Override
    public void run(){
        if(null == AuthenticatorSdk.getNickname()){
                if(null == nickname){
                    // With no nickname given, the one MsisdnDiscoveryStep stored is read, falling
                    // back to "6789" if that key is missing.
                    nickname = context.getSharedPreferences("MC_DATA", Context.MODE_PRIVATE).getString("nickname", "6789");
                }
                AuthenticatorSdk.setNickname(nickname, this);
            } else {
                AuthenticatorSdk.getNickname();
                proceed();
            }

    }

    @Override
    public void onRequestFinished(ManagedSession request, Object result, Exception exception) {
        Boolean res = (Boolean) result;
        // Only Boolean TRUE proceeds; null or false fails with the request's error code.
        if (res != null && res) {
            proceed();
        } else {
            fail(request.getErrorCode());
        }
    }
}
