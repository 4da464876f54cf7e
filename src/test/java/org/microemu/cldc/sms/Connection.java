package org.microemu.cldc.sms;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Test only: MicroEmulator's "sms:" protocol. While a test sets paid, it accepts every message, so
 * a purchase goes through; otherwise there is no such protocol, as in every real run here.
 */
public class Connection implements ClosedConnection, MessageConnection, TextMessage {
    public static boolean paid;
    public static int sent;

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (!paid) {
            throw new ConnectionNotFoundException(name);
        }
        return this;
    }

    public Message newMessage(String type) {
        return this;
    }

    public void send(Message message) {
        sent++;
    }

    public void setAddress(String address) {
    }

    public void setPayloadText(String text) {
    }

    public void close() {
    }
}
