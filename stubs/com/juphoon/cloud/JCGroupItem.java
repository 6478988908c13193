// Stand-in for the Juphoon cloud SDK (not served): one group.
package com.juphoon.cloud;

public class JCGroupItem {
}
