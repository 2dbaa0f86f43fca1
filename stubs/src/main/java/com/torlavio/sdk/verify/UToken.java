/*
 * Stand-in for the host framework's login token (stubs/).
 */
package com.torlavio.sdk.verify;

public class UToken {
}
