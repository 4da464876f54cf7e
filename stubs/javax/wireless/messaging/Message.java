// Stand-in for the JSR-120 (Wireless Messaging API) interface, which no package registry serves
// for MicroEmulator 2.0.4. Only the members the game calls.
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
