// Stand-in for the Facebook SDK (not available here): the callback a login or share result is reported to.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
