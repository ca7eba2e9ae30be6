// Stand-in of the Cumulus Java API (see README): the base of a generic EJP; it keeps the host's context.
package com.canto.cumulus.ejp;

public abstract class AbstractGenericEJP implements EJP {

    private EJPContext context;

    public void initialize(EJPContext context) {
        this.context = context;
    }
}
