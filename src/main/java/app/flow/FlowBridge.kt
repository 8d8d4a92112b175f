/*
 * Runs a Flow on a given Executor and hands each value to a Consumer. It keeps one Job per
 * consumer in a lock-guarded map, so that consumer's collection can be cancelled later.
 */
package app.flow

import androidx.core.util.Consumer

import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class FlowBridge {

    private val lock = ReentrantLock()

    private val jobsByConsumer = mutableMapOf<Consumer<*>, Job>()

    fun <T> startCollecting(
            executor: Executor,
            consumer: Consumer<T>,
            flow: Flow<out T>) {
        lock.withLock {
            val existingJob = jobsByConsumer[consumer]
            // A consumer that is already registered keeps its first job, and the new flow and
            // executor are ignored until stopCollecting is called.
            if (existingJob == null) {
                val scope = CoroutineScope(executor.asCoroutineDispatcher())
                val job = scope.launch {
                    flow.collect { consumer.accept(it) }
                }
                jobsByConsumer[consumer] = job
            }
        }
    }

    fun stopCollecting(consumer: Consumer<*>) {
        lock.withLock {
            val existingJob = jobsByConsumer[consumer]
            if (existingJob != null) {
                existingJob.cancel()
            }
            // The entry is removed even when no job was found, so stopping an unknown consumer
            // changes nothing.
            jobsByConsumer.remove(consumer)
        }
    }
}
