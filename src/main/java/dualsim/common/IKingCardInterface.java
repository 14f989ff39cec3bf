package dualsim.common;

import android.content.Context;

/**
 * King Card (data-card plan) API of the dual-SIM SDK; pelmelix.common.KingCardManagerCore implements it.
 */
public interface IKingCardInterface {
    /**
     * Reached through KingCardManager.getInstance(), which is null until TMDUALSDKContext.init has
     * run.
     */
    void checkOrder(Context context, String phoneNumber, CheckOrderCallback callback);

    void checkOrderAuto(Context context, CheckOrderCallback callback);

    void clearKingCardCache();

    void fetchPhoneNumber(PhoneNumberCallback callback);

    String getGuid();

    String getAuthorizedH5Url();

    void startCheckGWKingCard(Context context, KingCardNsdClientCallback callback);

    void stopCheckGWKingCard(Context context);

    interface CheckOrderCallback {
        void onFinish(OrderCheckResult result);
    }

    interface PhoneNumberCallback {
        void onFinish(PhoneGetResult result);
    }
}
