/*
 * Carries eight strings from an access-code check to the confirm screen through a Parcel:
 * writeToParcel writes them, the Parcel constructor reads them back in the same fixed order, and
 * CREATOR lets Android rebuild the object on the receiving side.
 */
package app.connect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Details of an access request as check_access_code gives them, in RequestState.notifyDetails'
 * order: service_name, client_ip, client_geo_data, client_browser, client_os, client_host_name,
 * header, text. Travels to the confirm screen as the "CONNECT-RESULT" extra.
 */
public class ConnectResult implements Parcelable {
    public String serviceName;
    public String ipAddress;
    public String userName;
    public String browser;
    public String os;
    public String deviceName;
    public String header;
    public String text;

    public ConnectResult() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
     * only one side shifts every later value into the wrong field. A null string comes back as
     * null.
     */
    protected ConnectResult(Parcel in) {
        serviceName = in.readString();
        ipAddress = in.readString();
        userName = in.readString();
        browser = in.readString();
        os = in.readString();
        deviceName = in.readString();
        header = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceName);
        dest.writeString(ipAddress);
        dest.writeString(userName);
        dest.writeString(browser);
        dest.writeString(os);
        dest.writeString(deviceName);
        dest.writeString(header);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        // Zero, because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<ConnectResult> CREATOR = new Creator<ConnectResult>() {
        @Override
        public ConnectResult createFromParcel(Parcel in) {
            return new ConnectResult(in);
        }

        @Override
        public ConnectResult[] newArray(int size) {
            return new ConnectResult[size];
        }
    };
}
