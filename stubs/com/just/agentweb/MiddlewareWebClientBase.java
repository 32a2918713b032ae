/*
 * Stand-in for AgentWeb (com.just.agentweb, not served): a WebViewClient placed in AgentWeb's chain
 * between its own client and the page's.
 */
package com.just.agentweb;

public class MiddlewareWebClientBase extends WebViewClient {
}
