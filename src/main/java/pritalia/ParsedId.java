/*
 * Holds the channel, the version character and the SSID parsed from a decrypted service name, with
 * package-level fields.
 */
package pritalia;

public class ParsedId {
    String channel;
    Character version;
    String ssid;

    public String toString() {
        return "NsdNameInfo{" +
                "channel='" + channel + '\'' +
                ", version=" + version +
                ", ssid='" + ssid + '\'' +
                '}';
    }
}
