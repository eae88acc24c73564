// Stand-in for Google's consent SDK (User Messaging Platform), which no registry serves: an error of a consent step.
package com.google.android.ump;

public class FormError {
}
