// Stand-in of the Cumulus Java API (see README): what the host hands an EJP when it initializes it.
package com.canto.cumulus.ejp;

public class EJPContext {
}
