package com.jalrirex.sos.activity;

import android.support.v7.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the AppCompat screens. Rx subscriptions handed to addRxDestroy live until the screen is
 * destroyed, or until remove() stops them earlier.
 */
public class BaseActivity extends AppCompatActivity {

    private final CompositeDisposable mRxDestroy = new CompositeDisposable();

    /**
     * Keeps the subscription so that onDestroy disposes it.
     */
    public void addRxDestroy(Disposable disposable) {
        mRxDestroy.add(disposable);
    }

    /**
     * Disposes the subscription at once and forgets it.
     */
    public void remove(Disposable disposable) {
        disposable.dispose();
        mRxDestroy.delete(disposable);
    }

    @Override
    protected void onDestroy() {
        mRxDestroy.clear();
        super.onDestroy();
    }
}
