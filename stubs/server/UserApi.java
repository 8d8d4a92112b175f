// Part of the API server stand-in (see LeafServer): the account and membership endpoints of the old
// client (name, avatar, password, phone with an SMS code, forgotten password with a captcha, the
// member trial, commodities, subscriptions and their payment charges). Its seed (user.json) is
// merged into the server's data. No SMS is sent: the last code "sent" to a phone is kept for
// sentSms, and the captcha shown last is readable through shownCaptcha, as a user would read it.
// Membership is granted only by the trial; a subscription stays pending, as no payment reaches it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;


import server.LeafServer.Request;
import server.LeafServer.Response;

public class UserApi {
  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
  /** Seven-segment patterns of the digits 0-9 for the captcha image (bit 0 top, clockwise, bit 6 middle). */
  private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
  private final LeafServer server;
  private final OldApi old;
  private final Map<Integer, byte[]> avatars = new HashMap<>();

  UserApi(LeafServer server) {
    this.server = server;
    this.old = new OldApi(server);
  }

  /** The code last texted to a phone, or null. */
  public static String sentSms(LeafServer server, String phone) {
    JsonElement code = state(server, "sms_outbox").get(phone);
    return code == null ? null : code.getAsString();
  }

  /** The text of the captcha issued last (the one on screen), or null. */
  public static String shownCaptcha(LeafServer server) {
    String shown = null;
    for (Map.Entry<String, JsonElement> captcha : state(server, "captchas").entrySet()) {
      shown = captcha.getValue().getAsString();
    }
    return shown;
  }

  void routes() {
    server.mergeSeed("/server/user.json");
    server.route("PATCH", "/v1/users/(\\d+)", true, this::updateUser);
    server.route("GET", "/v1/users/(\\d+)/avatar", false, request -> avatars.containsKey(request.id(1))
        ? Response.bytes("image/png", avatars.get(request.id(1))) : Response.error(404, "not_found", "no avatar"));
    server.route("PATCH", "/v1/users/(\\d+)/password", true, this::updatePassword);
    server.route("POST", "/v1/users/(\\d+)/phone", true, this::textPhoneCode);
    server.route("PATCH", "/v1/users/(\\d+)/phone", true, this::confirmPhone);
    server.route("POST", "/v1/forget_password", false, this::forgetPassword);
    server.route("GET", "/v1/captchas/([0-9a-f-]+)\\.png", false, this::captchaImage);
    server.route("PATCH", "/v1/forget_password", false, this::confirmForgetPassword);
    server.route("PATCH", "/v1/reset_password/([0-9a-f-]+)", false, this::resetPassword);
    server.route("GET", "/v2/commodities/(\\w+)", true, request -> {
      JsonObject commodity = commodity(request.path.group(1));
      return commodity == null ? Response.error(404, "not_found", "no such commodity") : Response.json(commodity);
    });
    server.route("POST", "/v1/students/(\\d+)/member_trial", true, this::memberTrial);
    server.route("POST", "/v1/students/(\\d+)/subscriptions", true, this::subscribe);
    server.route("GET", "/v1/students/(\\d+)/subscriptions/(\\w+)", true, request -> {
      JsonObject subscription = subscription(request.userId, request.path.group(2));
      return subscription == null ? Response.error(404, "not_found", "no such subscription") : Response.json(subscription);
    });
    server.route("POST", "/v1/subscriptions/(\\w+)/transactions", true, this::charge);
  }

  private static JsonObject state(LeafServer server, String name) {
    if (!server.data.has(name)) {
      server.data.add(name, new JsonObject());
    }
    return server.data.getAsJsonObject(name);
  }

  private static String code(int digits) {
    StringBuilder code = new StringBuilder();
    for (int i = 0; i < digits; i++) {
      code.append(ThreadLocalRandom.current().nextInt(10));
    }
    return code.toString();
  }

  private JsonObject findBy(String collection, String field, String value) {
    for (JsonElement element : server.data.getAsJsonArray(collection)) {
      JsonElement found = element.getAsJsonObject().get(field);
      if (found != null && !found.isJsonNull() && found.getAsString().equals(value)) {
        return element.getAsJsonObject();
      }
    }
    return null;
  }

  /** Your own account only; null means the answer is the 403. */
  private JsonObject self(Request request) {
    return request.id(1) == request.userId ? server.find("users", request.userId) : null;
  }

  private static Response forbidden() {
    return Response.error(403, "forbidden", "not your account");
  }

  /** A form PATCH changes the name; a multipart one with an avatar part replaces the avatar. */
  private Response updateUser(Request request) {
    JsonObject user = self(request);
    if (user == null) {
      return forbidden();
    }
    if (String.valueOf(request.headers.getFirst("Content-Type")).startsWith("multipart/")) {
      byte[] avatar = avatarPart(request);
      if (avatar == null || avatar.length == 0) {
        return Response.invalid("avatar", "请选择图片");
      }
      avatars.put(request.userId, avatar);
      user.addProperty("avatar_url", server.baseUrl() + "/v1/users/" + request.userId + "/avatar?v=" + avatar.length + "-" + UUID.randomUUID());
      return Response.json(old.user(user));
    }
    String name = request.form.getOrDefault("name", "").trim();
    if (name.isEmpty()) {
      return Response.invalid("name", "姓名不能为空");
    }
    user.addProperty("name", name);
    return Response.json(old.user(user));
  }

  /** The bytes of the multipart part named avatar. */
  private static byte[] avatarPart(Request request) {
    String contentType = request.headers.getFirst("Content-Type");
    String delimiter = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
    String body = "\r\n" + new String(request.body, StandardCharsets.ISO_8859_1);
    for (int start = body.indexOf(delimiter); start >= 0; start = body.indexOf(delimiter, start + 1)) {
      int headersEnd = body.indexOf("\r\n\r\n", start);
      int end = body.indexOf(delimiter, start + 1);
      if (headersEnd > 0 && end > headersEnd && body.substring(start, headersEnd).contains("name=\"avatar\"")) {
        return body.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
      }
    }
    return null;
  }

  /** Null when the new password is acceptable, else the 422 answer. */
  private static Response checkNewPassword(Request request) {
    String password = request.form.getOrDefault("password", "");
    if (password.length() < 6) {
      return Response.invalid("password", "密码至少6位");
    }
    if (!password.equals(request.form.get("password_confirmation"))) {
      return Response.invalid("password_confirmation", "两次输入的密码不一致");
    }
    return null;
  }

  private Response updatePassword(Request request) {
    JsonObject user = self(request);
    if (user == null) {
      return forbidden();
    }
    if (!user.get("password").getAsString().equals(request.form.get("current_password"))) {
      return Response.invalid("current_password", "当前密码不正确");
    }
    Response invalid = checkNewPassword(request);
    if (invalid != null) {
      return invalid;
    }
    user.addProperty("password", request.form.get("password"));
    return Response.json(old.user(user));
  }

  /** Texts a code to the new phone; it binds when the code comes back. */
  private Response textPhoneCode(Request request) {
    if (self(request) == null) {
      return forbidden();
    }
    String phone = request.form.getOrDefault("unconfirmed_phone", "");
    if (!phone.matches("1\\d{10}")) {
      return Response.invalid("unconfirmed_phone", "手机号格式不正确");
    }
    if (findBy("users", "phone", phone) != null) {
      return Response.invalid("unconfirmed_phone", "该手机号已被绑定");
    }
    String code = code(6);
    JsonObject pending = new JsonObject();
    pending.addProperty("phone", phone);
    pending.addProperty("code", code);
    state(server, "phone_confirmations").add(String.valueOf(request.userId), pending);
    state(server, "sms_outbox").addProperty(phone, code);
    return Response.json(new JsonObject());
  }

  private Response confirmPhone(Request request) {
    JsonObject user = self(request);
    if (user == null) {
      return forbidden();
    }
    JsonElement pending = state(server, "phone_confirmations").get(String.valueOf(request.userId));
    if (pending == null || !pending.getAsJsonObject().get("code").getAsString().equals(request.form.get("sms_confirmation_answer"))) {
      return Response.invalid("sms_confirmation_answer", "验证码错误");
    }
    state(server, "phone_confirmations").remove(String.valueOf(request.userId));
    user.add("phone", pending.getAsJsonObject().get("phone"));
    return Response.json(old.user(user));
  }

  /** A new captcha goes with every refusal, in the x-captcha-key and x-captcha-image-url headers. */
  private Response withCaptcha(Response response) {
    String key = UUID.randomUUID().toString();
    state(server, "captchas").addProperty(key, code(4));
    return response.header("X-Captcha-Key", key).header("X-Captcha-Image-Url", server.baseUrl() + "/v1/captchas/" + key + ".png");
  }

  /** Texts a reset code to a bound phone once the captcha shown is typed back; each captcha is used once. */
  private Response forgetPassword(Request request) {
    JsonElement captcha = state(server, "captchas").remove(String.valueOf(request.headers.getFirst("X-Captcha-Key")));
    if (captcha == null || !captcha.getAsString().equals(request.headers.getFirst("X-Captcha-Value"))) {
      return withCaptcha(Response.error(412, "captcha_required", "验证码输入有误"));
    }
    String phone = request.form.getOrDefault("unconfirmed_phone", "");
    if (findBy("users", "phone", phone) == null) {
      return withCaptcha(Response.invalid("unconfirmed_phone", "该手机号没有绑定账号"));
    }
    String code = code(6);
    state(server, "password_codes").addProperty(phone, code);
    state(server, "sms_outbox").addProperty(phone, code);
    return Response.json(new JsonObject());
  }

  private Response captchaImage(Request request) {
    JsonElement text = state(server, "captchas").get(request.path.group(1));
    if (text == null) {
      return Response.error(404, "not_found", "no such captcha");
    }
    String digits = text.getAsString();
    BufferedImage image = new BufferedImage(16 + 28 * digits.length(), 48, BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    graphics.setColor(Color.WHITE);
    graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
    graphics.setColor(Color.DARK_GRAY);
    for (int i = 0; i < digits.length(); i++) {
      int segments = SEGMENTS[digits.charAt(i) - '0'];
      int x = 8 + 28 * i;
      int[][] boxes = {{x, 6, 20, 4}, {x + 16, 6, 4, 18}, {x + 16, 24, 4, 18}, {x, 38, 20, 4}, {x, 24, 4, 18}, {x, 6, 4, 18}, {x, 22, 20, 4}};
      for (int segment = 0; segment < boxes.length; segment++) {
        if ((segments & (1 << segment)) != 0) {
          graphics.fillRect(boxes[segment][0], boxes[segment][1], boxes[segment][2], boxes[segment][3]);
        }
      }
    }
    graphics.dispose();
    return Response.png(image);
  }

  private Response confirmForgetPassword(Request request) {
    String phone = request.form.getOrDefault("unconfirmed_phone", "");
    JsonElement code = state(server, "password_codes").get(phone);
    if (code == null || !code.getAsString().equals(request.form.get("sms_confirmation_answer"))) {
      return Response.invalid("sms_confirmation_answer", "验证码错误");
    }
    state(server, "password_codes").remove(phone);
    String token = UUID.randomUUID().toString();
    state(server, "password_resets").add(token, findBy("users", "phone", phone).get("id"));
    JsonObject body = new JsonObject();
    body.addProperty("reset_password_endpoint", "/v1/reset_password/" + token);
    return Response.json(body);
  }

  private Response resetPassword(Request request) {
    JsonElement userId = state(server, "password_resets").get(request.path.group(1));
    if (userId == null) {
      return Response.error(404, "not_found", "no such password reset");
    }
    Response invalid = checkNewPassword(request);
    if (invalid != null) {
      return invalid;
    }
    state(server, "password_resets").remove(request.path.group(1));
    server.find("users", userId.getAsInt()).addProperty("password", request.form.get("password"));
    return Response.json(new JsonObject());
  }

  private JsonObject commodity(String code) {
    return findBy("commodities", "code", code);
  }

  /** Thirty days of membership, once, for a student who has never been a member. */
  private Response memberTrial(Request request) {
    JsonObject student = self(request);
    if (student == null) {
      return forbidden();
    }
    if (student.has("member_expired_on") && !student.get("member_expired_on").isJsonNull()) {
      return Response.invalid("member", "您已经开通过会员, 不能再试用");
    }
    student.addProperty("member_expired_on", OffsetDateTime.now().plusDays(30).format(TIME));
    return Response.json(old.user(student));
  }

  private Response subscribe(Request request) {
    JsonObject student = self(request);
    if (student == null) {
      return forbidden();
    }
    String quantity = request.form.getOrDefault("quantity", "");
    if (!quantity.matches("[1-9]\\d{0,2}")) {
      return Response.invalid("quantity", "购买数量无效");
    }
    JsonObject commodity = commodity("MEMBER_180");
    BigDecimal total = commodity.get("price").getAsBigDecimal().multiply(new BigDecimal(quantity));
    JsonArray subscriptions = server.data.getAsJsonArray("subscriptions");
    String no = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", subscriptions.size() + 1);
    JsonObject subscription = new JsonObject();
    subscription.addProperty("no", no);
    subscription.addProperty("student_id", request.userId);
    subscription.addProperty("subject", commodity.get("name").getAsString() + " x " + quantity);
    subscription.add("commodity_name", commodity.get("name"));
    subscription.addProperty("quantity", Integer.parseInt(quantity));
    subscription.addProperty("total_price", total.toPlainString());
    subscription.addProperty("total_amount", total.movePointRight(2).intValue());
    subscription.addProperty("created_at", OffsetDateTime.now().format(TIME));
    subscription.addProperty("status", "pending");
    subscription.add("user_name", student.get("name"));
    subscription.add("user_phone", student.get("phone"));
    subscription.addProperty("transactions_url", "/v1/subscriptions/" + no + "/transactions");
    subscriptions.add(subscription);
    return Response.json(subscription);
  }

  private JsonObject subscription(int studentId, String no) {
    for (JsonElement element : server.data.getAsJsonArray("subscriptions")) {
      JsonObject subscription = element.getAsJsonObject();
      if (subscription.get("no").getAsString().equals(no) && subscription.get("student_id").getAsInt() == studentId) {
        return subscription;
      }
    }
    return null;
  }

  /** An unpaid charge for the payment service; paying it is the service's business, not this server's. */
  private Response charge(Request request) {
    JsonObject subscription = subscription(request.userId, request.path.group(1));
    if (subscription == null) {
      return Response.error(404, "not_found", "no such subscription");
    }
    if (!"pending".equals(subscription.get("status").getAsString())) {
      return Response.invalid("subscription", "订单已完成");
    }
    String channel = request.form.getOrDefault("channel", "");
    if (!channel.equals("alipay") && !channel.equals("wx")) {
      return Response.invalid("channel", "不支持的支付方式");
    }
    JsonObject charge = new JsonObject();
    charge.addProperty("id", "ch_" + UUID.randomUUID().toString().replace("-", ""));
    charge.addProperty("object", "charge");
    charge.addProperty("channel", channel);
    charge.add("order_no", subscription.get("no"));
    charge.add("amount", subscription.get("total_amount"));
    charge.addProperty("currency", "cny");
    charge.add("subject", subscription.get("subject"));
    charge.addProperty("paid", false);
    subscription.add("charge_id", charge.get("id"));
    JsonObject body = new JsonObject();
    body.add("charge", charge);
    return Response.json(body);
  }
}
