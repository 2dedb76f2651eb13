package com.lansano.app.android.huijiayi.util2;

import f.a.b.a_2;
import f.d.p;
import f.g_2;

import java.util.concurrent.TimeUnit;

public class CountdownTimer {


    public static g_2<Integer> countdown(int time) {
        if (time < 0) time = 0;

        final int countTime = time;

        g_2<Integer> mObservable = g_2.a(0L, 1L, TimeUnit.SECONDS)
                .d(a_2.a())
                .a(a_2.a())
                .t(new p<Long, Integer>() {
                    @Override
                    public Integer call(Long increaseTime) {
                        return countTime - increaseTime.intValue();
                    }
                })
                .j(countTime+1);


        return mObservable;
    }

}
