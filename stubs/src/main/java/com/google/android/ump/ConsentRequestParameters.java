// Stand-in for Google's consent SDK (User Messaging Platform), which no registry serves: a consent request that carries nothing.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
