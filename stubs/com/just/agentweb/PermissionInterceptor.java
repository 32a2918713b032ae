/*
 * Stand-in for AgentWeb (com.just.agentweb, not served): asked before a page gets a permission; true refuses it.
 */
package com.just.agentweb;

public interface PermissionInterceptor {
    boolean intercept(String url, String[] permissions, String action);
}
