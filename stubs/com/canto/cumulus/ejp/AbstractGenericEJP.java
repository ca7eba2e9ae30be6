// Stand-in of the Cumulus Java API (see README): the base of a generic EJP.
package com.canto.cumulus.ejp;

public abstract class AbstractGenericEJP implements EJP {

    public void initialize(EJPContext context) {
    }
}
