package app.image;

import app.auth.net.AuthenticatorSdk;

import com.squareup.picasso.Picasso;

/**
 * The app's Picasso. Picasso.get() takes its context from Picasso's own content provider, which
 * comes with the library's manifest; this build does not merge library manifests, so the first call
 * builds Picasso on the SDK's application context with Picasso.Builder and installs it as Picasso's
 * singleton.
 */
public final class ImageLoader {

    public static synchronized Picasso getInstance() {
        try {
            return Picasso.get();
        } catch (IllegalStateException noProviderContext) {
            Picasso picasso = new Picasso.Builder(AuthenticatorSdk.appContext).build();
            Picasso.setSingletonInstance(picasso);
            return picasso;
        }
    }
}
