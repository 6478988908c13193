// Stand-in for the Juphoon cloud SDK (not served): one stored file.
package com.juphoon.cloud;

public class JCStorageItem {
}
