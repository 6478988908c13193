// Stand-in for the Juphoon cloud SDK (not served): the status of one account.
package com.juphoon.cloud;

public class JCAccountItem {
}
