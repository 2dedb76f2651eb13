/*
 * Emits a countdown, one value per second, on the Android main thread.
 */
package com.lansano.app.android.huijiayi.util2;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.concurrent.TimeUnit;

public class CountdownTimer {


    public static Observable<Integer> countdown(int time) {
        if (time < 0) time = 0;

        final int countTime = time;

        // interval emits 0 at once; with time 3 the map yields 3, 2, 1, 0 and take(4) then
        // completes; a negative time becomes 0 and emits just 0.
        return Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        return countTime - increaseTime.intValue();
                    }
                })
                .take(countTime+1);

    }

}
