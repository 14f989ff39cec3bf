package dualsim.common;

/**
 * Told when the Wi-Fi gateway this device uses is a King Card hotspot.
 */
public interface KingCardNsdClientCallback {
    /**
     * No arguments: an implementer learns only that the gateway is one, and nothing more.
     */
    void notifyGatewayKingCard();
}
