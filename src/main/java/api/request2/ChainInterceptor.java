package api.request2;

import io.reactivex.rxjava3.core.Observable;

import kotlin.jvm.functions.Function1;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

/**
 * This interface is a link in a function chain.
 */
public interface ChainInterceptor {
    /**
     * Gets the request and the next step; an implementation may call it, wrap its result, or
     * return its own.
     */
    @NotNull
    Observable<Response> intercept(@NotNull ApiRequest2 apiRequest, @NotNull Function1<? super ApiRequest2, ? extends Observable<Response>> Function1);
}
