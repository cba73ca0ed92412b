// Small replacement for the support library's FragmentActivity (android.support.v4.app): empty; the
// image loader links against it (instanceof checks) and the app never uses it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity { }
