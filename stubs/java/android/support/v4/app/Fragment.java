// Small replacement for the support library's Fragment (android.support.v4.app): empty; the image
// loader's support-fragment classes link against it and the app never uses it.
package android.support.v4.app;

public class Fragment { }
