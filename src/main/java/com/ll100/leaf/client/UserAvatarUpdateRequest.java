/*
 * Uploads an avatar image as multipart form data in a PATCH to the URL from prepare. UserFactory
 * then turns the JSON reply into a Student or a Teacher.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.User;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserAvatarUpdateRequest extends AuthorizedRequest<User> {
    public File avatar;
    public String url;

    public UserAvatarUpdateRequest prepare(File avatar, String url) {
        this.avatar = avatar;
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // The file goes in the avatar part under the fixed file name avatar.png, whatever its real
        // name is; the null media type leaves the part without a Content-Type.
        RequestBody formBody = new MultipartBody.Builder()
                .addFormDataPart("avatar", "avatar.png", MultipartBody.create(null, avatar))
                .build();
        Request request = requestBuilder(url)
                .patch(formBody)
                .build();
        return client.newCall(request);
    }

    @Override
    protected User processSuccessfulResponse(Response response) throws IOException {
        return UserFactory.fromJson(response.body().string());
    }
}
