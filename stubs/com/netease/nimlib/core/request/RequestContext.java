// Stand-in for the NetEase IM SDK's request context (com.netease.nimlib.core.request.RequestContext);
// its callers use it as a type only.
package com.netease.nimlib.core.request;

public class RequestContext {
}
