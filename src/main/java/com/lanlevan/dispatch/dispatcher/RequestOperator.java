/*
 * Connects a worker to the request's Flowable: results are pushed to the stored emitter, and a
 * failed result ends the request unless an EachCallback accepts it.
 */
package com.lanlevan.dispatch.dispatcher;

import com.lanlevan.dispatch.dispatcher.entity.BaseEntity;

import io.reactivex.FlowableEmitter;

/**
 * RequestOperator
 */
public class RequestOperator<T extends BaseEntity> {

    private RequestOperator() {
    }

    public static RequestOperator newInstance() {
        return new RequestOperator();
    }

    private FlowableEmitter flowableEmitter;
    private EachCallback eachCallback;

    /**
     * The item is emitted before its errorEnum is checked; a non-SUCCESS item throws
     * DispatcherException with a message like
     * ErrorCommand:<command>;ErrorChildCommand:<childCommand>;ErrorCode:<errorEnum>, unless
     * eachCallback.doNext returns true, in which case errorEnum is rewritten to SUCCESS.
     */
    public void processResult(T t) throws DispatcherException {
        if (flowableEmitter != null) {
            flowableEmitter.onNext(t);
        }

        if (!DispatcherError.ErrorEnum.SUCCESS.equals(t.errorEnum)) {
            if (eachCallback == null || !eachCallback.doNext(t)) {

                StringBuilder builder = new StringBuilder();
                builder
                    .append("ErrorCommand:")
                    .append(t.command)
                    .append(";ErrorChildCommand:")
                    .append(t.childCommand)
                    .append(";ErrorCode:")
                    .append(t.errorEnum);

                throw new DispatcherException(t, builder.toString());
            } else {
                t.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
            }
        }
    }

    /**
     * Forces SUCCESS before emitting, so it never throws and skips eachCallback.
     */
    public void processResultAndIgnoreError(T t) throws DispatcherException {
        t.errorEnum = DispatcherError.ErrorEnum.SUCCESS;
        if (flowableEmitter != null) {
            flowableEmitter.onNext(t);
        }
    }

    public void onComplete() {
        flowableEmitter.onComplete();
    }

    public void setFlowableEmitter(FlowableEmitter flowableEmitter) {
        this.flowableEmitter = flowableEmitter;
    }

    public void setEachCallback(EachCallback eachCallback) {
        this.eachCallback = eachCallback;
    }

    /**
     * Return true to accept a failed result instead of failing the request.
     */
    public interface EachCallback {
        boolean doNext(BaseEntity data);
    }
}
