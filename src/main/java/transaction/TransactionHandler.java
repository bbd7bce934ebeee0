/*
 * Turns the results of a transaction refresh into event-bus messages and stored settings. A
 * broadcast receiver starts RequestBase.refreshTransactions, and onTransactionsRefreshed then
 * reads the fresh transactions and interactions. It posts the first transaction, or a back event
 * when there are none, and either handles the first interaction here or hands it to the UI. A
 * failed refresh whose message is "revoked" hides the UI and posts a sticky reset.
 */
package transaction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obmelia.uisdk.recovery.auto.AutoRecoveryData;
import com.obmelia.uisdk.transaction.TransactionFlag;

import app.auth.net.EntryHolder;
import app.auth.net.ProviderView;
import app.auth.net.RequestBase;
import app.auth.net.TransactionListener;
import app.event.AutoRecoveryEvent;
import app.event.BackEvent;
import app.event.CancelEvent;
import app.event.CloseEvent;
import app.event.InteractionEvent;
import app.event.PinAttemptState;
import app.event.ResetEvent;
import app.event.TransactionEvent;
import app.state.AuthState;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import util.PreferencesManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TransactionHandler implements TransactionListener {

    /**
     * Starts at -1. When it is 0, interactions of kinds other than 1 are completed at once instead
     * of being shown.
     */
    public static int state = -1;
    public static TransactionHandler instance;

    public Activity activity;
    public Context context;
    public TransactionReceiver receiver;

    public final class TransactionReceiver extends BroadcastReceiver {

        public TransactionReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {

            new StringBuilder("onReceive(").append(context).append(",").append(intent).append(")");
            try {
                // Exceptions from the refresh are discarded here, so they do not escape onReceive.
                RequestBase.refreshTransactions();
            } catch (Exception e) {
                e.toString();
            }
        }
    }

    public static String getTransactionAction(Context context) {

        // For a package named "com.example" this gives "com.example.TRANSACTION_NOTIFICATION".
        return context.getPackageName() + ".TRANSACTION_NOTIFICATION";
    }

    public static TransactionHandler getInstance() {

        if (instance == null) {
            instance = new TransactionHandler();
        }
        return instance;
    }

    // Stores the value under preferenceKey when the JSON holds a non-empty one for key
    public final void saveOptionalString(JSONObject json, String key, String preferenceKey) {

        String value;
        // isNull is checked first because optString turns a JSON null into the text "null", which
        // would otherwise be stored.
        if (json.isNull(key) || (value = json.optString(key)) == null || value.isEmpty()) {
            return;
        }
        PreferencesManager.getInstance(this.activity).putString(preferenceKey, value);
    }

    @Override
    public void onTransactionCancelled() {

    }

    @Override
    public void onTransactionCompleted() {

    }

    @Override
    public void onTransactionRefreshFailed(Exception exc) {

        // A null exception is ignored; only a message equal to "revoked" has any effect.
        if (exc == null) {
            return;
        }
        exc.getMessage();
        // A revoked registration stops the refresh and posts a single sticky reset event
        if ("revoked".equals(exc.getMessage())) {
            // Clearing visible makes RefreshTask skip its refresh on later runs.
            AuthState.visible = false;
            if (EventBus.getDefault().getStickyEvent(ResetEvent.class) == null) {
                EventBus.getDefault().postSticky(new ResetEvent());
            }
        }
    }

    @Override
    public void onTransactionsRefreshed() {

        ProviderView[] transactions = RequestBase.getTransactions();
        if (transactions.length == 0) {
            EventBus.getDefault().post(new BackEvent());
        }
        if (transactions.length > 0) {
            TransactionFlag.clear();
            // Only the first transaction is forwarded on each refresh, after TransactionFlag has
            // been cleared.
            EventBus.getDefault().post(new TransactionEvent(transactions[0]));
        }
        EntryHolder[] interactions = RequestBase.getInteractions();
        new StringBuilder("onTransactionsRefreshed, transactions: ").append(transactions.length).append(", interactions: ").append(interactions.length);
        if (interactions.length > 0) {
            // Likewise, only the first interaction is handled on each refresh.
            EntryHolder interaction = interactions[0];
            int type = interaction.source.type;
            // Types other than 0 and 1 are treated as unknown (-1)
            int kind = type != 0 ? type != 1 ? -1 : 1 : 0;
            if (kind == 1) {
                // When the status is "ok", this marks enrollment, applies the named theme if one
                // exists, saves the supplied links, posts a cleared PIN attempt state and
                // completes the interaction. Any other status posts a sticky cancel and leaves the
                // interaction uncompleted.
                if (interaction.source.action.equals("prilarix://authenticator/set_enrollment_status")) {
                    JSONObject data = interaction.source.data;
                    if ("ok".equals(data.optString("enrollment_status"))) {
                        PreferencesManager.getNamedInstance(this.context, "MC_DATA").putInt("enrollment_status", 1);
                        String themeName = data.optString("visual_theme");
                        if (!themeName.isEmpty()) {
                            new StringBuilder("getThemeForId(").append(themeName).append(")");
                            List<ThemeConfig> themes = ThemeManager.getInstance().getDefaultThemes();
                            ThemeConfig themeConfig = null;
                            // A name that matches no default theme keeps the current theme and
                            // posts no close event.
                            for (int index = 0; index < themes.size(); index++) {
                                if (themes.get(index).name.equals(themeName)) {
                                    themeConfig = themes.get(index);
                                    break;
                                }
                            }
                            if (themeConfig != null) {
                                ThemeManager.getInstance().setTheme(themeConfig, this.activity);
                                EventBus.getDefault().postSticky(new CloseEvent());
                            }
                        }
                        // The logo value is stored under the key "carrier".
                        saveOptionalString(data, "service_provider_logo", "carrier");
                        String myServicesUrl = data.optString("my_services_url");
                        if (myServicesUrl != null && !myServicesUrl.isEmpty()) {
                            PreferencesManager.getInstance(this.activity).putString("my_services_url", myServicesUrl);
                        }
                        String helpUrl = data.optString("help_url");
                        if (helpUrl != null && !helpUrl.isEmpty()) {
                            PreferencesManager.getInstance(this.activity).putString("help_url", helpUrl);
                        }
                        String termsUrl = data.optString("terms_of_service_url");
                        if (termsUrl != null && !termsUrl.isEmpty()) {
                            PreferencesManager.getInstance(this.activity).putString("terms_of_service_url", termsUrl);
                        }
                        String privacyUrl = data.optString("privacy_policy_url");
                        if (privacyUrl != null && !privacyUrl.isEmpty()) {
                            PreferencesManager.getInstance(this.activity).putString("privacy_policy_url", privacyUrl);
                        }
                        saveOptionalString(data, "recovery_services_url", "recovery_services_url");
                        saveOptionalString(data, "transaction_history_url", "transaction_history_url");
                        EventBus.getDefault().postSticky(new PinAttemptState(false));
                        // The interaction is completed only on the "ok" path, and only after all
                        // settings have been written.
                        RequestBase.completeInteraction(interaction);
                        return;
                    }
                    EventBus.getDefault().postSticky(new CancelEvent());
                    return;
                } else if (interaction.source.action.equals("prilarix://authenticator/auto_recovery")) {
                    // The recovery_code value goes into the builder's puk field. Keys that are
                    // missing become empty strings through optString, and this path does not
                    // complete the interaction.
                    JSONObject recoveryData = interaction.source.data;
                    String mcc = recoveryData.optString("mcc");
                    String mnc = recoveryData.optString("mnc");
                    String nickname = recoveryData.optString("nickname");
                    String recoveryCode = recoveryData.optString("recovery_code");
                    String msisdn = recoveryData.optString("msisdn");
                    AutoRecoveryData.AutoRecoveryDataBuilder builder = new AutoRecoveryData.AutoRecoveryDataBuilder();
                    builder.mcc = mcc;
                    builder.mnc = mnc;
                    builder.msisdn = msisdn;
                    builder.nickname = nickname;
                    builder.puk = recoveryCode;
                    AutoRecoveryData autoRecoveryData = builder.build();
                    EventBus.getDefault().postSticky(new AutoRecoveryEvent(autoRecoveryData));
                    return;
                } else {
                    // Kind-1 interactions with any other action are ignored.
                    return;
                }
            }
            // Other kinds are posted to the UI unless state is 0. In that case they are completed
            // at once, after a cleared PIN attempt state is posted.
            if (state != 0) {
                EventBus.getDefault().post(new InteractionEvent(interaction));
                return;
            }
            EventBus.getDefault().postSticky(new PinAttemptState(false));
            RequestBase.completeInteraction(interaction);
        }
    }
}
