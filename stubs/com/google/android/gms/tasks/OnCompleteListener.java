// Stand-in for Google Play services' OnCompleteListener, which is not served in a usable form here.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
