/*
 * Holds an immutable, serializable set of flags and texts that choose which settings items are
 * shown and how their two levels of items are styled. A mutable Builder gathers the values through
 * chained setters, each of which assigns its field(s) and returns the same builder. build() then
 * passes the current values positionally into the private constructor, so each call yields a new
 * snapshot.
 */
package com.obmelia.uisdk.settings

import java.io.Serializable

/**
 * The private constructor leaves Builder.build() as the only way to create instances here;
 * resetText and appVersion may be null.
 */
class UISDKSettingsOptions private constructor(
    val showNickname: Boolean,
    val showRecoveryCode: Boolean,
    val showRecoverAccount: Boolean,
    val showDevices: Boolean,
    val showViewProtection: Boolean,
    val protectionNoneOption: Boolean,
    val showTransactionSettings: Boolean,
    val showResetOption: Boolean,
    val resetText: String?,
    val allCapsFirstLevel: Boolean,
    val inBoldFirstLevel: Boolean,
    val allCapsSecondLevel: Boolean,
    val inBoldSecondLevel: Boolean,
    val appVersion: String?
) : Serializable {

    /**
     * Every flag defaults to false except transactionSettings, and both strings default to null.
     * Being a data class, it also gets copy() and value-based equals().
     */
    data class Builder(
        var showNickname: Boolean = false,
        var showRecoveryCode: Boolean = false,
        var showRecoverAccount: Boolean = false,
        var showDevices: Boolean = false,
        var showViewProtection: Boolean = false,
        var transactionSettings: Boolean = true, // include transaction settings by default
        var showReset: Boolean = false,
        var resetText: String? = null,
        var allCapsFirstLevel: Boolean = false,
        var inBoldFirstLevel: Boolean = false,
        var allCapsSecondLevel: Boolean = false,
        var inBoldSecondLevel: Boolean = false,
        var appVersion: String? = null,
        var protectionNone: Boolean = false
    ) {

        fun showNickname(showNickname: Boolean): Builder {
            this.showNickname = showNickname
            return this
        }

        fun showRecoveryCode(showRecoveryCode: Boolean): Builder {
            this.showRecoveryCode = showRecoveryCode
            return this
        }

        fun showRecoverAccount(showRecoverAccount: Boolean): Builder {
            this.showRecoverAccount = showRecoverAccount
            return this
        }

        fun showDevices(showDevices: Boolean): Builder {
            this.showDevices = showDevices
            return this
        }

        /**
         * Leaves protectionNone at its current value; use the two-argument overload to change both
         * together.
         */
        fun showViewProtection(showViewProtection: Boolean): Builder {
            this.showViewProtection = showViewProtection
            return this
        }

        fun showViewProtection(showViewProtection: Boolean, protectionNone: Boolean): Builder {
            this.showViewProtection = showViewProtection
            this.protectionNone = protectionNone
            return this
        }

        /**
         * The method name differs from the field, and the value ends up in
         * showTransactionSettings.
         */
        fun showTransactionOptions(transactionSettings: Boolean): Builder {
            this.transactionSettings = transactionSettings
            return this
        }

        fun showReset(showReset: Boolean): Builder {
            this.showReset = showReset
            return this
        }

        fun resetText(resetText: String?): Builder {
            this.resetText = resetText
            return this
        }

        /**
         * Both levels are always set together, so to change one level, pass the other level's
         * current value.
         */
        fun itemsInAllCaps(allCapsFirstLevel: Boolean, allCapsSecondLevel: Boolean): Builder {
            this.allCapsFirstLevel = allCapsFirstLevel
            this.allCapsSecondLevel = allCapsSecondLevel
            return this
        }

        fun itemsInBold(inBoldFirstLevel: Boolean, inBoldSecondLevel: Boolean): Builder {
            this.inBoldFirstLevel = inBoldFirstLevel
            this.inBoldSecondLevel = inBoldSecondLevel
            return this
        }

        fun setAppVersion(appVersion: String?): Builder {
            this.appVersion = appVersion
            return this
        }

        /**
         * Arguments are positional and mostly Boolean, so a swapped order still compiles;
         * protectionNone must stay sixth and transactionSettings seventh to match the constructor.
         */
        fun build(): UISDKSettingsOptions {
            return UISDKSettingsOptions(
                showNickname,
                showRecoveryCode,
                showRecoverAccount,
                showDevices,
                showViewProtection,
                protectionNone,
                transactionSettings,
                showReset,
                resetText,
                allCapsFirstLevel,
                inBoldFirstLevel,
                allCapsSecondLevel,
                inBoldSecondLevel,
                appVersion
            )
        }
    }

}
