// Stand-in for the Facebook SDK (not available here): what a share dialog shares.
package com.facebook.share.model;

public abstract class ShareContent {
}
