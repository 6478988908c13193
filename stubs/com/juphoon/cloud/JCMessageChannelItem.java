// Stand-in for the Juphoon cloud SDK (not served): one message.
package com.juphoon.cloud;

public class JCMessageChannelItem {
}
