package api.request2;

import jp.b0_2;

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
    b0_2<Response> intercept(@NotNull ApiRequest2 apiRequest, @NotNull Function1<? super ApiRequest2, ? extends b0_2<Response>> Function1);
}
