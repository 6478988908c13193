// Stand-in for the Juphoon cloud SDK (not served): one group member.
package com.juphoon.cloud;

public class JCGroupMember {
}
