package pritalia;

/**
 * The SimConfigService kept in ManagerRegistry.
 */
public class SimConfigServiceImpl implements SimConfigService {
}
