/*
 * Implementers supply a read-only map from string keys to any values.
 */
package app.courseware

/**
 * A model that hands its analytics event properties on.
 */
interface EventPropsHolder {
    val eventProps: Map<String, Any>
}
