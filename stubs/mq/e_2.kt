// Stand-in for the app's renamed RxJava PublishProcessor (mq.e_2): only the members the code calls,
// handing on to RxJava 3's Flowable.
package mq

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableSubscriber
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.processors.PublishProcessor
import jp.q_2
import org.reactivestreams.Subscription

class e_2<T>(val processor: PublishProcessor<T>) {
    /** onNext */
    fun e(item: T) = processor.onNext(item)
    /** onBackpressureBuffer(capacity) */
    fun r4(capacity: Int): Flow<T> = Flow(processor.onBackpressureBuffer(capacity))

    class Flow<T>(val flowable: Flowable<T>) {
        /** observeOn */
        fun m4(scheduler: Scheduler): Flow<T> = Flow(flowable.observeOn(scheduler))
        /** subscribe(FlowableSubscriber) */
        fun k6(subscriber: q_2<T>) = flowable.subscribe(object : FlowableSubscriber<T> {
            override fun onSubscribe(s: Subscription) = subscriber.f(wt.d_2(s))
            override fun onNext(t: T) = subscriber.e(t)
            override fun onError(t: Throwable) = subscriber.onError(t)
            override fun onComplete() = subscriber.onComplete()
        })
    }

    companion object {
        /** create */
        @JvmStatic fun <T> T8(): e_2<T> = e_2(PublishProcessor.create())
    }
}
