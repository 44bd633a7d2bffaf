/*
 * What SdkReport.reportSdkError does with one error: toast it (with its text or the localized
 * unknown_error, and its code) and write it to the SDK log. reportToPlatform is read there, but
 * nothing is sent.
 */
package com.bravalio.platform.android.log;

public class ReportConfig {
    public boolean showToast;
    public boolean showErrorInfo;
    public boolean writeToFile;
    public boolean reportToPlatform;
    public String errorInfo;
    public ErrorCode errorCode;

    public static class ErrorCode {
        private final int code;

        public ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
