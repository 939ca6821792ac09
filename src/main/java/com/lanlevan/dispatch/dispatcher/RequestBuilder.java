/*
 * Runs one asynchronous request: a RequestWorker runs on MainDispatcher's thread pool and reports
 * through a RequestOperator that feeds a Flowable. The Flowable's item, error and completion
 * events arrive on the Android main thread. Callbacks are set with the doOn and doFinally methods,
 * and then submit or successThen subscribes. On completion the success callback gets the last
 * emitted item, and the finally action runs after either the success callback or the error
 * callback.
 */
package com.lanlevan.dispatch.dispatcher;

import com.lanlevan.dispatch.dispatcher.entity.BaseEntity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * RequestBuilder
 */
public class RequestBuilder<T extends BaseEntity> {

    /**
     * Receives the DispatcherException that failed the request, or null when the failure was some
     * other Throwable.
     */
    public interface ErrorCallback {
        void onError(DispatcherException error);
    }

    /**
     * No-op default so completion can call it unconditionally; doOnSuccess never sets it to null.
     */
    private Consumer<T> successConsumer = new Consumer<T>() {
        @Override
        public void accept(@NonNull T t) throws Exception {
        }
    };

    private RequestOperator requestOperator;
    /**
     * Overwritten by each emitted item, so if the worker emits A then B and completes, the success
     * callback gets B; null if nothing was emitted.
     */
    private T lastData;
    private ErrorCallback errorCallback;
    private Action finallyAction;
    private Flowable<T> flowable;
    private RequestBuilder<T> nextRequest;

    /**
     * Shared by all builders; holds those started via successThen until their error or completion
     * removes them, while submit alone never adds one.
     */
    private static final List<RequestBuilder> requestQueue = new ArrayList<>();

    private RequestBuilder(final RequestWorker requestWorker) {
        this.requestOperator = RequestOperator.newInstance();
        // Cold flowable: each subscription reruns the worker and replaces the operator's emitter;
        // BUFFER keeps items the main thread has not yet consumed.
        this.flowable = Flowable
            .create(new FlowableOnSubscribe<T>() {
                @Override
                public void subscribe(@NonNull FlowableEmitter<T> flowableEmitter) throws Exception {
                    // Set before the worker starts so its processResult and onComplete calls reach
                    // this subscriber; an exception the worker throws becomes an error event.
                    requestOperator.setFlowableEmitter(flowableEmitter);
                    requestWorker.subscribe(requestOperator);
                }
            }, BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.from(MainDispatcher.getInstance().getThreadPool()))
            .observeOn(AndroidSchedulers.mainThread());
    }

    public static RequestBuilder build(RequestWorker requestWorker) {
        return new RequestBuilder(requestWorker);
    }

    private void subscribe() {
        flowable
            .subscribe(
                new Consumer<T>() {
                    @Override
                    public void accept(@NonNull T data) throws Exception {
                        lastData = data;
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        requestQueue.remove(RequestBuilder.this);
                        if (errorCallback != null) {
                            if (throwable != null && throwable instanceof DispatcherException) {
                                errorCallback.onError((DispatcherException) throwable);
                            } else {
                                errorCallback.onError(null);
                            }
                        }
                        if (finallyAction != null) {
                            finallyAction.run();
                        }

                    }
                },
                new Action() {
                    @Override
                    public void run() throws Exception {
                        requestQueue.remove(RequestBuilder.this);


                        if (successConsumer != null) {
                            successConsumer.accept(lastData);
                        }

                        if (finallyAction != null) {
                            finallyAction.run();
                        }

                    }
                }
            );
    }

    /**
     * Adds this builder to requestQueue before subscribing; returns the MainDispatcher singleton
     * for chaining.
     */
    public MainDispatcher successThen() {
        requestQueue.add(RequestBuilder.this);
        return submit();
    }

    public MainDispatcher submit() {
        subscribe();
        return MainDispatcher.getInstance();
    }

    /**
     * Null keeps any earlier callback; the operator reads it while processing each result.
     */
    public RequestBuilder<T> doOnEach(RequestOperator.EachCallback eachCallback) {
        if (eachCallback != null) {
            requestOperator.setEachCallback(eachCallback);
        }

        return this;
    }

    public RequestBuilder<T> doOnError(ErrorCallback errorCallback) {
        if (errorCallback != null) {
            this.errorCallback = errorCallback;
        }

        return this;
    }

    public RequestBuilder<T> doOnSuccess(Consumer<T> success) {
        if (success != null) {
            this.successConsumer = success;
        }

        return this;
    }

    /**
     * Unlike the other setters, null is accepted and clears the action.
     */
    public RequestBuilder<T> doFinally(Action action) {
        this.finallyAction = action;
        return this;
    }
}
