// Stand-in for Google's consent SDK (User Messaging Platform), which no registry serves: the consent form's listener.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
