// Stand-in for the SMS billing gateway's connector. Billing is not rebuilt: open hands the name
// on to the host's javax.microedition.io.Connector. MicroEmulator has no "sms:" protocol, so
// every billing message fails to send and every purchase stays unpaid.
package wnyzfmrdwa;

import java.io.IOException;

import javax.microedition.io.Connection;

public final class Connector {
    private Connector() {
    }

    public static Connection open(String name) throws IOException {
        return javax.microedition.io.Connector.open(name);
    }
}
