package cn.bmob.v3.exception;

/**
 * Replacement of the Bmob SDK's BmobException (small working replacement, see BmobObject): the
 * error an operation of the in-process store answers, with its code and message.
 */
public class BmobException extends Exception {

    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
