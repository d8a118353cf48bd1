// Stand-in for the Android support library's FragmentTransaction (shrunk name s): hands on to
// the platform's android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class s {
    private final FragmentTransaction transaction;

    s(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment to the container. */
    public s a(int containerViewId, k fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** Replaces what the container holds with the fragment. */
    public s b(int containerViewId, k fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** Commits the transaction. */
    public int a() {
        return transaction.commit();
    }
}
