// Stand-in for the Juphoon cloud SDK (not served): the answer to a conference query.
package com.juphoon.cloud;

public class JCMediaChannelQueryInfo {
}
