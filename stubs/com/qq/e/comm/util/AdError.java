// Stand-in for the GDT ad SDK, which is not served: see README.md.
package com.qq.e.comm.util;

public class AdError {
    /**
     * Unlike the SDK's AdError, this stub has no getErrorCode().
     */
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
