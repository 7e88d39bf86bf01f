/*
 * Generic response wrapper: a ProtocolHead created on construction, and a body of type T that
 * stays null until assigned.
 */
package com.games.gp.sdks.account;

public class Protocol<T> {
    public Protocol() {
        head = new ProtocolHead();
    }

    public ProtocolHead head;

    public T body;
}
