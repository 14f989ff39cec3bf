package pritalia;

/**
 * What the telephony actions share; they are made with it by CloudDataParser.
 */
public class ServiceContext {
}
