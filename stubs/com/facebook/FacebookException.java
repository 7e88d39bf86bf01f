// Stand-in for the Facebook SDK (not available here): the error type its callbacks report.
package com.facebook;

/**
 * Only the no-argument constructor exists here; the Facebook SDK's class also takes a message.
 */
public class FacebookException extends RuntimeException {
}
