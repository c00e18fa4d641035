package com.valtavo.startobj.util.http;

public interface SOCallBack {

    /**
     * Exactly one of onSuccess, onHttpError or onCodeError is called on the main thread, then onFinished.
     */
    interface SOCommonCallBack<T> {
        void onSuccess(T result);

        void onHttpError(Throwable ex, boolean isOnCallback);

        void onCodeError(CodeErrorException ex);

        void onFinished();
    }

    /**
     * The server answered with a status outside 2xx.
     */
    class CodeErrorException extends Exception {
        private final int code;

        public CodeErrorException(int code, String msg) {
            super(msg);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
