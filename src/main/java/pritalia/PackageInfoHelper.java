package pritalia;

import pelmelix.common.TMDUALSDKContextStub;

/**
 * 提供本模块对象和数据的获取。
 * 
 */
public final class PackageInfoHelper {

	/**
	 * 获取{@link SimConfigService}对象。
	 * 
	 * @return SimConfigServiceImpl对应的内部对象
	 */
	public static SimConfigService getSimConfig() {
		// Looks up the manager registered for SimConfigServiceImpl and exposes it as
		// SimConfigService.
		return (SimConfigService) ManagerRegistry.getManager(SimConfigServiceImpl.class);
	}

	/**
	 * 通过名称获取{@link PreferenceStore}对象。
	 * 
	 * @param storeName
	 *            名称
	 * @return "PreferenceStore"对应的内部对象
	 */
	public static PreferenceStore getPreferenceStore(String storeName) {
		// Always opens the store with the SDK's application context, so no caller context is
		// needed.
		return PrefsStoreFactory.getPrefs(
				TMDUALSDKContextStub.getApplicaionContext(),
				storeName);
	}

	private static final PackageInfoHelper instance = new PackageInfoHelper();

	public static PackageInfoHelper getInstance() {
		return instance;
	}

	/**
	 * The installed package's info, or null when it can't be read.
	 */
	public PackageInfoWrapper getPackageInfo(String packageName, int flags) {
		try {
			return new PackageInfoWrapper(TMDUALSDKContextStub.getApplicaionContext()
					.getPackageManager().getPackageInfo(packageName, flags));
		} catch (Throwable t) {
			return null;
		}
	}
}
