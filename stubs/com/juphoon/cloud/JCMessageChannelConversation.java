// Stand-in for the Juphoon cloud SDK (not served): one conversation.
package com.juphoon.cloud;

public class JCMessageChannelConversation {
}
