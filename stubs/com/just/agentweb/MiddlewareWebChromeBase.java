/*
 * Stand-in for AgentWeb (com.just.agentweb, not served): a WebChromeClient placed in AgentWeb's chain
 * between its own client and the page's.
 */
package com.just.agentweb;

public class MiddlewareWebChromeBase extends WebChromeClient {
}
