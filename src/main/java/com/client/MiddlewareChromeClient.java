package com.client;

import com.just.agentweb.MiddlewareWebChromeBase;

/**
 * The app's WebChromeClient middleware; what it does not override goes on down the chain.
 */
public class MiddlewareChromeClient extends MiddlewareWebChromeBase {
}
