package cn.nortalin.message.exception;

/**
 * Thrown when no MessageSender supports a send way code.
 */
public class NotSupportSenderException extends RuntimeException {

    public NotSupportSenderException(String message) {
        super(message);
    }
}
