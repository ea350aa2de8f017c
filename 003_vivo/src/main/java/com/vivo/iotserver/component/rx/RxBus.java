/*
 * Process-wide event bus. post pushes any object into one serialized PublishSubject. register
 * scans an object for methods carrying the Subscribe annotation and subscribes each one to events
 * matching its first parameter type, on the scheduler the annotation names. Subscriptions are kept
 * per object so unregister can cancel them together. Streams taken from getObservable are not
 * tracked, so their callers must unsubscribe them.
 */
package com.vivo.iotserver.component.rx;

import android.util.ArrayMap;

import com.vivo.iotserver.util.IotLog;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    private static final String TAG = "RxBus";

    /**
     * Lazy-holder singleton: the nested class is loaded, and the bus built, on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        private static RxBus instance = new RxBus();
    }

    public static RxBus getInstance () {
        return InstanceHolder.instance;
    }

    /**
     * SerializedSubject lets post be called from several threads at once. PublishSubject delivers
     * only events posted after a subscriber joined and replays nothing.
     */
    private final Subject<Object, Object> mBus =
            new SerializedSubject<>(PublishSubject.create());
    /**
     * Maps each registered object to every subscription made for it, keyed on the object itself.
     */
    private final ArrayMap<Object, List<Subscription>> mSubscriptionArray =
        new ArrayMap<>();

    public void init() {
        /** 设置rx订阅列表的清理周期 */
        System.setProperty("rx2.purge-period-seconds", "3600");
    }

    /**
     * Only methods declared on the instance's own class are scanned, not inherited ones. A second
     * register of the same object is ignored, so its handlers are never subscribed twice.
     */
    public synchronized void register (final Object instance) {
        if (mSubscriptionArray.containsKey(instance)) {
            IotLog.debug(TAG, "[register] mSubscriptionArray has contain.");
            return;
        }

        boolean find = false;
        for (final Method subscribeMethod: instance.getClass().getDeclaredMethods()) {
            if (subscribeMethod == null || !subscribeMethod.isAnnotationPresent(Subscribe.class)) {
                continue;
            }

            Subscribe subscribe = subscribeMethod.getAnnotation(Subscribe.class);
            // ofType filters by instance check, so a handler taking NormalEvent also receives
            // posted PermissionEvent and PluginSdkDownloadEndEvent objects.
            final Class<?> returnType = subscribeMethod.getParameterTypes()[0];
            final Subscription subscription = mBus
                    .ofType(returnType)
                    .observeOn(getScheduler(subscribe.scheduler()))
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // A throwing handler is caught and logged here, so the error never
                            // reaches the subscription and it keeps receiving later events.
                            try {
                                subscribeMethod.setAccessible(true);
                                subscribeMethod.invoke(instance, o);
                            } catch (Exception e) {
                                IotLog.debug(TAG, "[register] ex:" + subscribeMethod.getName());
                            }
                        }
                    });
            // Appends to this instance's list, creating the list for its first annotated method.
            List<Subscription> subs;
            if(mSubscriptionArray.containsKey(instance))
            {
                subs = mSubscriptionArray.get(instance);
            }
            else
            {
                subs = new ArrayList<>();
            }
            subs.add(subscription);
            mSubscriptionArray.put(instance, subs);
            find = true;
        }

        // An object with no annotated methods gets no map entry, so a later unregister for it just
        // logs and returns.
        if (!find) {
            IotLog.debug(TAG, "[register] fail, class:" + instance.getClass());
        }
    }

    /**
     * immediate, which is also the annotation default, runs the handler synchronously on the
     * thread that called post.
     */
    private Scheduler getScheduler(RunningThreadType type)
    {
        Scheduler scheduler;
        switch (type)
        {
            case immediate:
                scheduler = Schedulers.immediate();
                break;
            case trampoline:
                scheduler = Schedulers.trampoline();
                break;
            case newThread:
                scheduler = Schedulers.newThread();
                break;
            case computation:
                scheduler = Schedulers.computation();
                break;
            case io:
                scheduler = Schedulers.io();
                break;
            case mainThread:
                scheduler = AndroidSchedulers.mainThread();
                break;
            default:
                scheduler = Schedulers.immediate();
        }

        return scheduler;
    }

    /**
     * Cancels each still-active subscription of the instance, then drops its entry so the object
     * can be registered again.
     */
    public void unregister (Object instance) {
        if (!mSubscriptionArray.containsKey(instance)) {
            IotLog.debug(TAG, "[unregister] mSubscriptionArray uncontain observable.");
            return;
        }

        for(Subscription info : mSubscriptionArray.get(instance))
        {
            if(!info.isUnsubscribed())
            {
                info.unsubscribe();
            }
        }
        mSubscriptionArray.remove(instance);
    }

    /**
     * Each matching subscriber gets the event on its own scheduler; with no match the event is
     * dropped.
     */
    public void post (Object o) {
        mBus.onNext(o);
    }

    public <T> Observable<T> getObservable (Class<T> eventType) {
        return mBus.ofType(eventType);
    }

    /**
     * Runtime retention is needed so isAnnotationPresent in register can see this annotation
     * through reflection.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Subscribe {
        RunningThreadType scheduler() default RunningThreadType.immediate;
    }

    public enum RunningThreadType
    {
        immediate,
        trampoline,
        newThread,
        computation,
        io,
        mainThread
    }
}
