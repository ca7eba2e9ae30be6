// Stand-in of the Cumulus Java API (see README): the API's error, unchecked.
package com.canto.cumulus;

public class CumulusException extends RuntimeException {

    public CumulusException(String message) {
        super(message);
    }
}
