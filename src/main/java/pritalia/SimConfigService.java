package pritalia;

/**
 * The dual-SIM configuration service as PackageInfoHelper.getSimConfig hands it out.
 */
public interface SimConfigService {
}
