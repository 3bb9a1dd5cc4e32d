/*
 * Supplies an RxJava transformer, applied with compose, that runs upstream work on the io
 * scheduler and delivers results on the Android main thread.
 */
package com.mivoto.fit.reactive;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ReactiveExecutor {

    private static <T> ObservableSource applySchedulers(
            Observable<T> observable) {
        // The subscribeOn call picks where the source runs, while observeOn switches only the
        // downstream delivery.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public static <T> ObservableTransformer<T, T> ioToMainTransformer() {

        return observable -> applySchedulers(observable);
    }

}
