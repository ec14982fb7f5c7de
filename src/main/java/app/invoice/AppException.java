package app.invoice;

/**
 * A failure of a document or data job whose message is shown to the user.
 */
public class AppException extends Exception {
	public AppException(String message) {
		super(message);
	}
}
