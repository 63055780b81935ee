// Stand-in for the Easemob chat SDK: works in this process, no network.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
