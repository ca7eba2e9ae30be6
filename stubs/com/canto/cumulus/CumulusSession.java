// Stand-in of the Cumulus Java API (see README): the host's session; its EJP preferences are kept per session.
package com.canto.cumulus;

public class CumulusSession {
}
