package com.prilarix.bank_demo.connect_to_service.scan.directlogin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.prilarix.android3.R;

import app.connect.confirm.DirectLoginConnectListener;
import app.auth.net.AuthRequest;
import app.ui.activity.BaseUisdkActivity;

public class DirectLoginActivity extends BaseUisdkActivity {

    public AuthRequest loginHelper;
    public String tag = "DirectloginActivity";
    public String dataUrl = "";
    public String callbackUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directlogin);
        Intent intent = getIntent();
        // Only a browsable intent with data is accepted. Otherwise finish is called and dataUrl
        // stays empty.
        if (intent.hasCategory(Intent.CATEGORY_BROWSABLE)) {
            String path = intent.getDataString();
            if (path != null) {
                dataUrl = path;
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // One request per screen: none once finishing (no link), none again on the resume after
        // the confirm screen.
        if (isFinishing() || loginHelper != null) {
            return;
        }
        int index = dataUrl.indexOf(':');
        String httpUrl = "http" + dataUrl.substring(index);
        Uri uri = Uri.parse(httpUrl);
        String accessCode = uri.getQueryParameter("accesscode");
        callbackUrl = uri.getQueryParameter("callback");
        loginHelper = new AuthRequest(new DirectLoginConnectListener(this));
        loginHelper.start(accessCode);
    }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled. Any result other than OK counts as a refusal, and the
        // activity closes either way. An activity recreated while the confirm screen was open has
        // no request yet (onResume makes it again, after this).
        if(requestCode == 1 && loginHelper != null){
            if(resultCode == RESULT_OK){
                loginHelper.confirm(true);
            }
            else{
                loginHelper.confirm(false);
            }
            finish();
        }
    }
}
