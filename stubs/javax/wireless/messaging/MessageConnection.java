// Stand-in for the JSR-120 (Wireless Messaging API) interface, which no package registry serves
// for MicroEmulator 2.0.4. Only the members the game calls.
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
