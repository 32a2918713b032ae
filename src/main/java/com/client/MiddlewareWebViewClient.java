package com.client;

import com.just.agentweb.MiddlewareWebClientBase;

/**
 * The app's WebViewClient middleware; what it does not override goes on down the chain.
 */
public class MiddlewareWebViewClient extends MiddlewareWebClientBase {
}
