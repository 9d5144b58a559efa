/*
 * The base checked exception for this API, built with or without a message.
 */
package sk.solnevik.communicationservice.api.exceptions;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }

    public ApiException() {super();}

}
