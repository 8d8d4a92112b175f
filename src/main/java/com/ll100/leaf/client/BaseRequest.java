/*
 * Base for every API call. newRequest builds a subclass through its no-arg constructor, runs the
 * given setup callbacks, then calls setup, which binds the base URL and the shared OkHttpClient
 * that LeafApplication installs. invoke asks the subclass for a Call and executes it synchronously
 * on the calling thread. Successful responses go to processSuccessfulResponse; all others go to
 * processErrorResponse, which always throws. Subclasses provide buildCall and usually override
 * processSuccessfulResponse.
 */
package com.ll100.leaf.client;

import api.request2.CaptchaResult;
import app.courseware.ErrorCollector;
import com.google.common.base.Strings;
import com.ll100.leaf.model.ErrorsObject;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<T> {
  public static final int HTTP_UNPROCESSABLE_ENTITY = 422;

  /**
   * This stays null until LeafApplication sets it; setup then falls back to a fresh default
   * client.
   */
  public static OkHttpClient defaultHttpClient;
  public static String defaultBaseUrl = "https://api.app.example";

  protected String baseUrl;
  protected OkHttpClient client;

  /**
   * This overload never calls setup, so baseUrl and client stay null until the caller calls setup.
   */
  public static <T extends BaseRequest> T newRequest(Class<T> clazz) {
    try {
      T req = clazz.newInstance();
      return req;
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Callbacks run before setup so that values they set, such as an AuthorizedRequest's token
   * holder, are in place when setup builds the client. Null callbacks are skipped.
   */
  public static <T extends BaseRequest> T newRequest(Class<T> clazz, RequestSetupCallback<T>... callbacks) {
    try {
      T req = clazz.newInstance();
      for (RequestSetupCallback<T> callback: callbacks) {
        if (callback != null) {
          callback.setup(req);
        }
      }
      req.setup();
      return req;
    } catch (InstantiationException e) {
      throw new RuntimeException(e);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  protected Request.Builder requestBuilder(String urlOrPath) {
    return urlOrPath.contains("://") ?
        new Request.Builder().url(urlOrPath) : new Request.Builder().url(url(urlOrPath));
  }

  public void setup() {
    setup(defaultBaseUrl);
  }

  public void setup(String baseUrl) {
    this.baseUrl = baseUrl;
    client = defaultHttpClient != null ? defaultHttpClient : new OkHttpClient();
  }

  protected String url(String endpoint) {
    // This is plain concatenation with no slash inserted, so endpoints must begin with "/".
    return baseUrl + endpoint;
  }

  /**
   * The branch order decides the message. 412 and 422 are caught before the ">= 410" test, so only
   * 410, 411, 413–421 and 423–499 get the outdated-client message. For example, 429 gets that
   * message, 404 falls through to the unknown-error message, and 503 gets the server-error
   * message.
   */
  protected T processErrorResponse(Response response) throws IOException, ClientRequestException {
    HashMap<String, String> headers = formatHeaders(response.headers());

    if (response.code() == 402) {
      throw new ClientRequestException("您必须购买会员才能继续使用!", headers);
    } else if (response.code() == 412) {
      // The captcha to show next comes in the headers.
      CaptchaResult captcha = new CaptchaResult();
      captcha.setCaptchaKey(Strings.nullToEmpty(headers.get("x-captcha-key")));
      captcha.setCaptchaImageUrl(Strings.nullToEmpty(headers.get("x-captcha-image-url")));
      captcha.setError("验证码输入有误");
      throw new ClientCaptchaRequiredException("验证码输入有误", headers, captcha);
    } else if (response.code() == HTTP_UNPROCESSABLE_ENTITY) {
      // Reading the body consumes it. Each field's messages are flattened into the collector under
      // that field's name, with the message passed as both of the last two arguments.
      ErrorsObject errorsObject = GsonUtils.fromJson(response.body().string(), ErrorsObject.class);
      ErrorCollector errors = new ErrorCollector();
      for (Map.Entry<String, List<String>> entry : errorsObject.getErrors().entrySet()) {
        for (String message : entry.getValue()) {
          errors.add(entry.getKey(), message, message);
        }
      }
      HashMap<String, String> header = formatHeaders(response.headers());
      throw new ClientRequestInvalidException(errors, header);
    } else if (response.code() >= 500) {
      throw new ClientRequestException("服务器错误, 请稍后重试. 如未解决请检查客户端版本.");
    } else if (response.code() >= 410) {
      throw new ClientRequestException("客户端版本过期, 请重新下载客户端.");
    } else {
      throw new ClientRequestException("未知错误");
    }
  }

  /**
   * Names are lowercased so lookups such as "x-captcha-key" match whatever casing the server uses.
   * For a repeated header, only the value returned by headers.get is kept.
   */
  protected HashMap<String, String> formatHeaders(Headers headers) {
    HashMap<String, String> result = new HashMap<>();
    for (String name : headers.names()) {
      result.put(name.toLowerCase(), headers.get(name));
    }
    return result;
  }

  /**
   * The base version returns null for any successful response; subclasses override it to parse the
   * body.
   */
  protected T processSuccessfulResponse(Response response) throws IOException, ClientRequestException {
    return null;
  }

  public T invoke() throws IOException, ClientRequestException {
    Call call = buildCall();
    Response response = call.execute();

    if (response.isSuccessful()) {
      return processSuccessfulResponse(response);
    } else {
      return processErrorResponse(response);
    }
  }

  protected abstract Call buildCall();
}
