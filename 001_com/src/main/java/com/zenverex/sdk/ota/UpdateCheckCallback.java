/*
 * OkHttp callback for the update check that turns the reply body into the version state entity
 * with Gson and reports it, or the error, to the wrapped listener, which may be null.
 */
package com.zenverex.sdk.ota;

import com.google.gson.Gson;
import com.zenverex.sdk.ota.entity.GameSirersionsState;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class UpdateCheckCallback implements Callback {

    final OtaResultListener callback;

    UpdateCheckCallback(OtaResultListener l) {
        this.callback = l;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Read outside the try, so an IOException while reading the body propagates to OkHttp
        // instead of reaching onFailure. Any status code reaches the parse below.
        String str = response.body().string();
        try {
            Gson gson = new Gson();
            GameSirersionsState result = gson.fromJson(str, GameSirersionsState.class);
            if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }
}
