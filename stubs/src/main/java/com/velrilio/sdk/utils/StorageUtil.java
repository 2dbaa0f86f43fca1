/*
 * Stand-in for the ad SDK's storage folders (stubs/): strategies are cached under the app's
 * files folder.
 */
package com.velrilio.sdk.utils;

import com.czhj.sdk.common.ClientMetadata;

import java.io.File;

public class StorageUtil {

    public static String getStrategyDir() {
        File dir = new File(ClientMetadata.getInstance().getContext().getFilesDir(), "windmill_strategy");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
