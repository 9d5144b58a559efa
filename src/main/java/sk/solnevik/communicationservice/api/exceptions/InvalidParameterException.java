/*
 * An ApiException subtype whose single constructor requires a message string from the caller.
 */
package sk.solnevik.communicationservice.api.exceptions;

public class InvalidParameterException extends ApiException{
    public InvalidParameterException(String message){
        super(message);
    }
}
