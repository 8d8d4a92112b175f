// Stand-in for iFlytek's evaluation result (not served).
package com.iflytek.cloud;

/**
 * Carries nothing, where the SDK's result holds the evaluation text.
 */
public class EvaluatorResult {
}
