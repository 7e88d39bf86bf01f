/*
 * Header with a status code and message; status starts at -10000 until assigned, and msg starts
 * null.
 */
package com.games.gp.sdks.account;

public class ProtocolHead {
    public int status;
    public String msg;

    public ProtocolHead() {
        status = -10000;
    }
}
