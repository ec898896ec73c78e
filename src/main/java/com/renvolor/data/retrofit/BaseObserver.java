/*
 * Turns RxJava Observer callbacks into hooks for subclasses: subscribing calls onRequestStart,
 * each item goes to the abstract onSuccees, and an error goes to onFailure with a flag that says
 * whether its type counts as a network error. Exceptions thrown by these hooks are printed, not
 * rethrown.
 */
package com.renvolor.data.retrofit;

import android.accounts.NetworkErrorException;
import android.content.Context;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer<T> {
    /**
     * Null when the no-argument constructor is used.
     */
    protected Context mContext;

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    public BaseObserver() {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        onRequestStart();
    }

    @Override
    public void onNext(T t) {
        // An exception from onSuccees is printed and swallowed here, so it is not passed back into
        // the stream.
        try {
            onSuccees(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Only these four exception types set the flag to true; any other Throwable, such as a
        // parsing failure, arrives with false.
        try {
            //网络异常
            if (e instanceof ConnectException
                    || e instanceof TimeoutException
                    || e instanceof NetworkErrorException
                    || e instanceof UnknownHostException) {
                onFailure(e, true);
            }
            //内部错误
            else {
                onFailure(e, false);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
    }

    protected void onRequestStart() {
    }

    protected void onCodeError(T t) throws Exception {
    }

    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
        e.printStackTrace();
    }

    protected abstract void onSuccees(T t) throws Exception;
}
