package errors;

/**
 * Checked failure of a response parser (PendingRequest.ResponseParser.parse).
 */
public class ResponseException extends Exception {
}
