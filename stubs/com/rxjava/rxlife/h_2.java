/*
 * Stand-in for RxLife (not served), under the name the app calls: h_2.c(owner) turns a request's
 * Observable into an f_2 that delivers on the main thread while the owner lives.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class h_2 {

    private h_2() {
    }

    public static <T> ObservableConverter<T, f_2<T>> c(LifecycleOwner owner) {
        return upstream -> new f_2<>(upstream, owner);
    }
}
