// Stand-in for okhttputils, com.zhy:okhttputils (not served): the text callback under the name most callers extend.
package com.zhy.http.okhttp.callback;

public abstract class AbstractStringCallback extends StringCallback {
}
