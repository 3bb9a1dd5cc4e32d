/*
 * Turns a stream of BaseEntity response envelopes into callbacks. A successful envelope passes its
 * data to onHandleSuccess. A failed envelope, or a stream error, passes a message to
 * onHandleError. The two-argument constructor shows a progress dialog at once and hides it on
 * completion or error. Cancelling the dialog disposes of the subscription that onSubscribe stored.
 */
package com.mivoto.fit.entity;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.mivoto.fit.http.BaseEntity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class  BaseObserver<T> implements Observer<BaseEntity<T>> {
    private static final String TAG = "BaseObserver";
    private Context mContext;
    private ProgressDialog mDialog;
    private Disposable mDisposable;

    /**
     * Keeps only the application context, so the observer does not hold on to an activity.
     */
    protected BaseObserver(Context context) {
        mContext = context.getApplicationContext();
    }

    public BaseObserver(Context context, ProgressDialog dialog) {
        mContext = context;
        mDialog = dialog;
        if (mDialog != null) {
            // If the dialog is cancelled before onSubscribe runs, there is no disposable yet, so
            // nothing is disposed.
            mDialog.setOnCancelListener(dialog1 -> {
                mDialog.cancel();
                if (mDisposable != null) mDisposable.dispose();
            });
            mDialog.show();
        }
    }


    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(BaseEntity<T> tBaseEntity) {
        // A failed envelope neither ends the stream nor hides the dialog; onComplete does both
        // later.
        if (tBaseEntity.isSuccess()) {
            onHandleSuccess(tBaseEntity.getData());
        } else {
            Log.d(TAG, " handle error " + tBaseEntity.getCode());
            onHandleError(tBaseEntity.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        onHandleError(e.getMessage());
        // A subscription that is already disposed is skipped, so disposing never runs twice.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    protected void onHandleError(String msg) {
    }

    protected abstract void onHandleSuccess(T t);

    @Override
    public void onComplete() {
        Log.d(TAG, "onComplete");
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
