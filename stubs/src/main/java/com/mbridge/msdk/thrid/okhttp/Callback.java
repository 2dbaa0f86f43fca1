/*
 * Stand-in for a repackaged OkHttp callback (stubs/).
 */
package com.mbridge.msdk.thrid.okhttp;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
