/*
 * A checked ApiException subtype that has only the implicit constructor with no message.
 */
package sk.solnevik.communicationservice.api.exceptions;

public class EscPosException extends ApiException {
}
