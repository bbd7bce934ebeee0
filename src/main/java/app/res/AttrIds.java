package app.res;

/**
 * Mirrors R.attr under the same names, as ResourceIds does for R.id, with the fields that
 * code reads. They are theme attributes, read with Theme.obtainStyledAttributes(int[]).
 */
public final class AttrIds {
    public static final int UISDKKeypadDeleteButtonTint = R.attr.UISDKKeypadDeleteButtonTint;
    public static final int UiSdkMessageBgColor = R.attr.UiSdkMessageBgColor;
    public static final int UiSdkMessageTxtColor = R.attr.UiSdkMessageTxtColor;
    public static final int UiSdkMessagesNewBackgroundColor = R.attr.UiSdkMessagesNewBackgroundColor;
    public static final int UiSdkMessagesNewTextColor = R.attr.UiSdkMessagesNewTextColor;
    public static final int UiSdkMessagesSeenBackgroundColor = R.attr.UiSdkMessagesSeenBackgroundColor;
    public static final int UiSdkMessagesSeenTextColor = R.attr.UiSdkMessagesSeenTextColor;
    public static final int UiSdkMessagesShowBottomNav = R.attr.UiSdkMessagesShowBottomNav;
    public static final int UiSdkPinDashChar = R.attr.UiSdkPinDashChar;
    public static final int UiSdkPinDashColor = R.attr.UiSdkPinDashColor;
    public static final int UiSdkPinDotChar = R.attr.UiSdkPinDotChar;
    public static final int UiSdkPinDotColor = R.attr.UiSdkPinDotColor;
}
