package api.request2;

import app.util3.ParameterizedTypeImpl;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * A default implementation for [ApiRequest] returns a list of type [T].
 */
public abstract class ListRequest<T> extends ApiRequest<ArrayList<T>> {
    public ListRequest() {
        super();
        Class<ArrayList> rawType = ArrayList.class;
        // Replaces the response type set during super() with ArrayList of that type, so responses
        // parse as lists.
        Type elementType = getResponseType();
        setResponseType(new ParameterizedTypeImpl(rawType, elementType));
    }
}
