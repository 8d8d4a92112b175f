/*
 * Runs an ApiRequest against a base URL and emits its typed result as an Observable.
 */
package api.request2;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

public interface RequestExecutor {
    @NotNull
    String getBaseUrl();

    @NotNull
    <T> Observable<T> execute(@NotNull ApiRequest<? extends T> request);
}
