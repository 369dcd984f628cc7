// Stand-in for the RxLife library, which no registry serves here: delivers on the main thread and
// disposes the subscription when the lifecycle owner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicReference;

public final class RxLife {

    private RxLife() {
    }

    /** For observable.to(RxLife.toMain(owner)); subscribe on the main thread (lifecycle observers need it). */
    public static <T> ObservableConverter<T, Observable<T>> toMain(LifecycleOwner owner) {
        return upstream -> Observable.defer(() -> {
            Lifecycle lifecycle = owner.getLifecycle();
            AtomicReference<Disposable> subscription = new AtomicReference<>();
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) subscription.get().dispose();
            };
            return upstream.observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> lifecycle.removeObserver(observer))
                    .doOnSubscribe(d -> {
                        subscription.set(d);
                        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) d.dispose();
                        else lifecycle.addObserver(observer);
                    });
        });
    }
}
