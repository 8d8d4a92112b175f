/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for the four fields.
 */
package api.response;

import java.util.List;

import lombok.Data;

/**
 * This device as the small-coin service registered it: the access token it is called with, and
 * the push provider, push token and topics bound to it.
 */
@Data
public class ApiResponse {
  private String accessToken;
  private String pusher;
  private String token;
  private List<String> topics;

  public String httpAuthorizationHeader() {
    // A null accessToken gives "Bearer null".
    return "Bearer " + accessToken;
  }
}
