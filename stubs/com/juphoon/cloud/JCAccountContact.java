// Stand-in for the Juphoon cloud SDK (not served): one contact.
package com.juphoon.cloud;

public class JCAccountContact {
}
