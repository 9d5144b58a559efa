/*
 * A checked exception that extends Exception directly rather than ApiException, and carries no
 * message.
 */
package sk.solnevik.communicationservice.api.exceptions;

public class PrintException extends Exception{


    public PrintException() {
        super();
    }
}
