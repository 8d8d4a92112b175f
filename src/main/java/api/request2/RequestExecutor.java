package api.request2;

import jp.b0_2;

import org.jetbrains.annotations.NotNull;

public interface RequestExecutor {
    @NotNull
    String getBaseUrl();

    /**
     * Accepts a request for any subtype of T and returns the result typed as T.
     */
    @NotNull
    <T> b0_2<T> execute(@NotNull ApiRequest<? extends T> request);
}
