/*
 * Unchecked exception that carries a string error code alongside its message, read back through
 * getCode.
 */
package plus.easydo.core.exception;

/**
 * @Description 基础业务异常
 */
public class BaseException extends RuntimeException {

    /**
     * 错误码
     */
    private final String code;

    public BaseException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
